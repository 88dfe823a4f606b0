package app.dialog2

import android.app.Activity
import f.n.d.c

interface PermissionCallbacks {

    /**
     * Gallery, PDF and avatar callbacks take c, while camera ones take a plain Activity.
     */
    fun onPhotoGalleryGranted(activity: c)
    fun onPhotoCameraGranted(activity: Activity)

    fun onVideoGalleryGranted(activity: c)
    fun onMultiplePhotoGalleryGranted(activity: c)
    fun onVideoCameraGranted(activity: Activity)

    fun onAccessPdfGranted(activity: c)

    fun onChangeAvatarGranted(activity: c)
}
