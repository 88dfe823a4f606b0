package app.dialog2

import android.app.Activity
import f.n.d.c

/**
 * Subclasses override only the grants they handle; onChangeAvatarGranted has no default here and
 * must still be implemented.
 */
abstract class NoOpPermissionCallbacks : PermissionCallbacks {

    override fun onPhotoGalleryGranted(activity: c) {
    }

    override fun onPhotoCameraGranted(activity: Activity) {
    }

    override fun onVideoGalleryGranted(activity: c) {
    }

    override fun onMultiplePhotoGalleryGranted(activity: c) {
    }

    override fun onVideoCameraGranted(activity: Activity) {
    }

    override fun onAccessPdfGranted(activity: c) {
    }
}
