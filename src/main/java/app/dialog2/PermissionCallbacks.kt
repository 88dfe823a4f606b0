/*
 * Declares one hook per picker action, which PermissionHelper.onRequestPermissionsResult calls
 * only after every requested permission was granted. Camera hooks receive a plain Activity and the
 * rest a FragmentActivity.
 */
package app.dialog2

import android.app.Activity
import androidx.fragment.app.FragmentActivity

interface PermissionCallbacks {

    fun onPhotoGalleryGranted(activity: FragmentActivity)
    fun onPhotoCameraGranted(activity: Activity)

    fun onVideoGalleryGranted(activity: FragmentActivity)
    fun onMultiplePhotoGalleryGranted(activity: FragmentActivity)
    fun onVideoCameraGranted(activity: Activity)

    fun onAccessPdfGranted(activity: FragmentActivity)

    fun onChangeAvatarGranted(activity: FragmentActivity)
}
