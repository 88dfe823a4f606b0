/*
 * Carries a single Int count as a value object with generated equals and copy.
 */
package uk.co.valroro.disciple.core.service.activities.dto

data class ActivitiesTotalCountDto(val totalCount: Int)
