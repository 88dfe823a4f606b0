/*
 * Immutable snapshot of one avatar's display values, stored in AvatarController's LiveData.
 */
package app.avatar

import app.image.glide.ImageLoader

data class AvatarData(

    val userId: String,
    val url: String?,
    val badge: String?,
    val badgeImage: String?,
    val verified: Boolean,
    val placeHolderId: ImageLoader.PlaceholderType
)
