/*
 * Response wrapper carrying exactly one GroupDto in its group field.
 */
package uk.co.valroro.disciple.core.service.members.dto

data class GroupResponseDto (
         val group: GroupDto
)
