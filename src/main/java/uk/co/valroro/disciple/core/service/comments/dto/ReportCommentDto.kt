package uk.co.valroro.disciple.core.service.comments.dto

/**
 * A report as the server stored it: what was reported (type and id), by whom, and why.
 */
data class ReportCommentDto(
    val id: Long = 0,
    val authorId: Long = 0,
    val reportableType: String = "",
    val reportableId: Long = 0,
    val reason: String = ""
)
