/*
 * Keeps the latest avatar state in a LiveData and can hand itself to an optional callback. Calling
 * update only replaces the stored value. The callback runs only when notifyListener is called.
 */
package app.avatar

import androidx.lifecycle.MutableLiveData
import app.image.glide.ImageLoader

class AvatarController @JvmOverloads constructor(
    val listener: AvatarCallback? = null
) {
    val data = MutableLiveData<AvatarData>()

    fun notifyListener() {
        listener?.onChanged(this)
    }

    fun update(
        userId: String,
        url: String?,
        badge: String?,
        badgeImage: String?,
        verified: Boolean,
        placeHolderId: ImageLoader.PlaceholderType
    ) {
        // Assigning value directly requires the main thread, or LiveData throws.
        data.value = AvatarData(userId, url, badge, badgeImage, verified, placeHolderId)
    }

    /**
     * Null until update has run at least once.
     */
    val userId: String?
        get() = data.value?.userId
}
