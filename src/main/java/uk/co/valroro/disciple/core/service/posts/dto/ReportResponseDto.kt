/*
 * Wraps the report the server stores after a post is reported.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ReportResponseDto(val report: ReportDto)
