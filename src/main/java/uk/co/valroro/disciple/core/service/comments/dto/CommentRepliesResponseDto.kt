package uk.co.valroro.disciple.core.service.comments.dto

/**
 * One page of a comment's replies; meta.next is the next page's url, null on the last page.
 */
data class CommentRepliesResponseDto(
    val replies: List<CommentDto> = emptyList(),
    val meta: CommentsMetaDto = CommentsMetaDto()
)
