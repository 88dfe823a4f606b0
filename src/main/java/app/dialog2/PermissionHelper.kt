/*
 * Requests runtime permissions for picker actions and routes the result back. A request method
 * sends the permissions with the PickerRequestCode's ordinal as the request code and stores the
 * ResultCallback and the denied-message flag. onRequestPermissionsResult maps the code back
 * through PickerRequestCode.fromCode and calls the matching PermissionCallbacks hook on success.
 * It then reports success or failure to the stored callback on the main thread. One helper holds
 * one pending callback, so each new request replaces the previous one.
 */
package app.dialog2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import app.media.picker.PickerRequestCode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import uk.co.valroro.domain.webview.WebViewFragment
import uk.co.valroro.gifting4women.R

class PermissionHelper {

    var callback: ResultCallback? = null
        private set
    /**
     * While this is false, a denied result also shows the missing-permission toast. Both request
     * paths that take no explicit flag set it to false.
     */
    private var showDeniedMessage = false

    /**
     * Grants read and write access to the uri to every package with an activity that resolves the
     * intent as a default match, so whichever app handles the intent can open the uri.
     */
    fun grantUriPermissionToIntentApps(context: Context, intent: Intent, uri: Uri) {
        val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    fun onRequestPermissionsResult(
        permissionCallbacks: PermissionCallbacks?,
        activity: FragmentActivity,
        requestCode: Int,
        @NonNull permissions: Array<out String>,
        @NonNull grantResults: IntArray
    ) {
        // An empty grantResults, as when a request is cancelled, counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

        if (granted) {
            // The result code is mapped back through fromCode. Codes that match no handled value
            // reach the else branch, and only the callback below runs for them.
            when (PickerRequestCode.fromCode(requestCode)) {
                PickerRequestCode.MEDIAPICKERFRAGMENT_PHOTO_CAMERA -> {
                    permissionCallbacks?.onPhotoCameraGranted(activity)
                }
                PickerRequestCode.MEDIAPICKERFRAGMENT_VIDEO_CAMERA -> {
                    permissionCallbacks?.onVideoCameraGranted(activity)
                }
                PickerRequestCode.MEDIAPICKERFRAGMENT_PHOTO_GALLERY -> {
                    permissionCallbacks?.onPhotoGalleryGranted(activity)
                }
                PickerRequestCode.MEDIAPICKERFRAGMENT_MULTIPLE_PHOTO_GALLERY -> {
                    permissionCallbacks?.onMultiplePhotoGalleryGranted(activity)
                }
                PickerRequestCode.MEDIAPICKERFRAGMENT_VIDEO_GALLERY -> {
                    permissionCallbacks?.onVideoGalleryGranted(activity)
                }
                PickerRequestCode.CHANGE_AVATAR -> {
                    permissionCallbacks?.onChangeAvatarGranted(activity)
                }
                PickerRequestCode.WEBVIEW_FILE_LOAD -> {
                    // Looks for a WebViewFragment among the children of the current primary
                    // navigation fragment. When one is found it launches the file chooser and
                    // returns, which skips the callback and toast below. Otherwise control falls
                    // through to onSuccess.
                    val webFragment = activity.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.filterIsInstance<WebViewFragment>()?.firstOrNull()
                    if (webFragment != null) {
                        webFragment.launchFileChooser()
                        return
                    }
                }
                PickerRequestCode.ACCESS_PDF_REQUEST -> {
                    permissionCallbacks?.onAccessPdfGranted(activity)
                }
                else -> {
                    // ignored
                }
            }
        }
        // The callback and toast run on the main thread after a background hop, so they happen
        // after this method has returned and after any hook above.
        doAsync {
            uiThread {
                when {
                    granted -> callback?.onSuccess()
                    else -> {
                        callback?.onFailure()
                        if (!this@PermissionHelper.showDeniedMessage) {
                            // show the message by default
                            Toast.makeText(activity, R.string.missing_permission, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    fun requestPermissions(activity: Activity, permissionList: List<String>, reqCode: PickerRequestCode) {
        requestPermissionsInternal(activity, permissionList, reqCode, null, false)
    }

    fun requestPermissionsWithCallback(activity: Activity, permissionList: List<String>, reqCode: PickerRequestCode, callback: ResultCallback?) {
        ActivityCompat.requestPermissions(activity, permissionList.toTypedArray(), reqCode.ordinal)
        this.callback = callback
        showDeniedMessage = false // just to be clear that even when provided callback, message show should automatically happen
    }

    fun requestPermissionsInternal(activity: Activity, permissionList: List<String>,
                                   reqCode: PickerRequestCode, @Nullable callback: ResultCallback?,
                                   showDeniedMessage: Boolean) {
        // The request code sent is reqCode.ordinal, which onRequestPermissionsResult decodes with
        // fromCode.
        ActivityCompat.requestPermissions(activity, permissionList.toTypedArray(), reqCode.ordinal)
        this.callback = callback
        this.showDeniedMessage = showDeniedMessage
    }
}
