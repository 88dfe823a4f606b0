package uk.co.valroro.disciple.core.service.posts.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * The users who liked a post.
 */
data class PostLikesResponseDto(val users: List<AuthorDto>, val meta: MetaPaginationDto? = null)
