/*
 * Wraps one non-null ReportCommentDto in a field named report.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class ReportCommentResponseDto (val report : ReportCommentDto)
