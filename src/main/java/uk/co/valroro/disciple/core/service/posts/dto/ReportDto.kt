package uk.co.valroro.disciple.core.service.posts.dto

/**
 * A stored report: who reported what (type and id) and why.
 */
data class ReportDto(val id: Long, val authorId: Long, val reportableType: String, val reportableId: Long, val reason: String)
