package uk.co.valroro.disciple.core.service.posts.dto

/**
 * One post under a "post" key (get and create).
 */
data class PostResponseDto(val post: PostDto)
