/*
 * Holds a page of posts with an optional reference to the next page.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

data class PostsResponse(val posts: List<Post>, val nextPage: String?)
