package uk.co.valroro.disciple.core.service.posts.dto

import uk.co.valroro.disciple.core.service.common.MetaPaginationDto

/**
 * One page of posts; meta.next is the next page's path, null on the last page.
 */
data class PostsResponseDto(val posts: List<PostDto>, val meta: MetaPaginationDto? = null)
