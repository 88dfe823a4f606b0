/*
 * Holds a post author's display data; id satisfies Identifiable, and badges default to empty.
 */
package app.posts.feed

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.service.posts.dto.BadgeDto

data class PostAuthor(
        override val id: String,
        val displayName: String,
        val verified: Boolean,
        var avatar: String?,
        var badges: List<BadgeDto> = emptyList()
) : Identifiable
