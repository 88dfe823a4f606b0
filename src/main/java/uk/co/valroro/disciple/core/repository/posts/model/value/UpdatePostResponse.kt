package uk.co.valroro.disciple.core.repository.posts.model.value

import uk.co.valroro.disciple.core.repository.posts.model.entity.Post

/**
 * The edited post as the server returned it, mapped and with its spans applied.
 */
data class UpdatePostResponse(val post: Post?)
