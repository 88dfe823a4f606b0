/*
 * Gives empty bodies to six of the seven PermissionCallbacks methods, so subclasses override only
 * the grants they handle. onChangeAvatarGranted stays abstract and must be implemented.
 */
package app.dialog2

import android.app.Activity
import androidx.fragment.app.FragmentActivity

abstract class NoOpPermissionCallbacks : PermissionCallbacks {

    override fun onPhotoGalleryGranted(activity: FragmentActivity) {
    }

    override fun onPhotoCameraGranted(activity: Activity) {
    }

    override fun onVideoGalleryGranted(activity: FragmentActivity) {
    }

    override fun onMultiplePhotoGalleryGranted(activity: FragmentActivity) {
    }

    override fun onVideoCameraGranted(activity: Activity) {
    }

    override fun onAccessPdfGranted(activity: FragmentActivity) {
    }
}
