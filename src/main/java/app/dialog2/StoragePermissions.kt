/*
 * Appends the storage permissions to the given list in place, adding ACCESS_MEDIA_LOCATION only on
 * Android 10 and later. Entries already in the list are not checked, so duplicates can be added.
 */
package app.dialog2

import android.Manifest
import android.os.Build

fun addStoragePermissions(permissionsRequired: MutableList<String>) {
    permissionsRequired.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    permissionsRequired.add(Manifest.permission.READ_EXTERNAL_STORAGE)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) permissionsRequired.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
}
