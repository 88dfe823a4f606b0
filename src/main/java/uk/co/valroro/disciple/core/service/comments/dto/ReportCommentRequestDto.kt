/*
 * Pairs a reason with a comment id; defaults allow no-argument construction.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class ReportCommentRequestDto(val reason: String = "", val commentId: String = "")
