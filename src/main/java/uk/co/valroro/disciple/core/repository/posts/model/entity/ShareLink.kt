/*
 * Holds a share URL with an optional post id and code, all nullable.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

data class ShareLink(val url: String?,
                     val postId: kotlin.Long?,
                     val code: kotlin.String?)
