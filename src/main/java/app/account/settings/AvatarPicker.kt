/*
 * Asks for storage permission to pick an avatar, then turns the picked image's activity result
 * into a cached bitmap. The init block injects accountRepository, which handleAvatarResult needs
 * for the account id. A caller first calls requestAvatarPermission, then passes the activity
 * result to handleAvatarResult, which acts only on the CHANGE_AVATAR request code.
 */
package app.account.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import account.auth.AccountService2 as AccountService
import app.scope.ui.ComponentProvider
import app.dialog2.BackgroundImages
import app.dialog2.FilePathResolver
import app.dialog2.PermissionHelper
import app.dialog2.ResultCallback
import app.dialog2.addStoragePermissions
import app.image.glide.ImageLoader
import app.media.picker.PickerRequestCode
import javax.inject.Inject

class AvatarPicker(private val activity: Activity) {

    @Inject lateinit var accountRepository: AccountService

    init {
        ComponentProvider.from(activity).component().inject(this)
    }

    fun requestAvatarPermission(permissionHelper: PermissionHelper, permissionListener: ResultCallback) {
        val permissions = arrayListOf<String>()
        addStoragePermissions(permissions)
        permissionHelper.requestPermissionsWithCallback(activity, permissions, PickerRequestCode.CHANGE_AVATAR, permissionListener)
    }

    fun handleAvatarResult(requestCode: Int, resultCode: Int, data: Intent?, attach: Boolean, action: (Bitmap, String) -> Unit) {
        if (requestCode == PickerRequestCode.CHANGE_AVATAR.ordinal && resultCode == Activity.RESULT_OK) {
            // Throws if the intent carries no data or the path cannot be resolved.
            val path = FilePathResolver.getContentUriPath(activity, data?.data!!)!!
            val pathWithSchema = if (path.contains("://")) path else "file://$path"
            val scaledUri = Uri.parse(pathWithSchema)

            // this is blocking
            val bitmap = BackgroundImages.loadBitmapFromUri(activity, scaledUri)
            if (bitmap != null) {
                // Throws if no account is loaded.
                ImageLoader.instance.cacheAvatarBitmap(activity, bitmap, accountRepository.getAccount2()!!.id.toLong())
                if (attach) action(bitmap, scaledUri.path!!)
            }
        }
    }
}
