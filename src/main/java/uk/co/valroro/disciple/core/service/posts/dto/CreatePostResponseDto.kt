package uk.co.valroro.disciple.core.service.posts.dto

/**
 * The edited post under a "post" key; callers check it for null.
 */
data class CreatePostResponseDto(val post: PostDto?)
