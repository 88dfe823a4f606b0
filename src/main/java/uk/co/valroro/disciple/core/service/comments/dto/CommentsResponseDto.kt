package uk.co.valroro.disciple.core.service.comments.dto

/**
 * One page of a post's comments; meta.next is the next page's url, null on the last page.
 */
data class CommentsResponseDto(
    val comments: List<CommentDto> = emptyList(),
    val meta: CommentsMetaDto = CommentsMetaDto()
)
