/*
 * Immutable snapshot of one post author's display fields, covering avatar, verification, publish
 * time, group, sponsorship and badges, held in AuthorViewModel's LiveData.
 */
package app.post.author

import app.image.glide.ImageLoader.PlaceholderType
import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

data class AuthorData(
    val authorId: String,
    val name: String,
    val placeHolderId: PlaceholderType,
    val avatar: String?,
    val verified: Boolean,
    val publishedAt: DateTime?,
    val groupName: String?,
    val sponsored: Boolean?,
    val badgesEnabled: Boolean,
    val badges: List<BadgeDto>
)
