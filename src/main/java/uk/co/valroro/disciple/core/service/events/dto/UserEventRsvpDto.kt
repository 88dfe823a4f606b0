/*
 * Links one user to one event; value stays null unless a status is passed.
 */
package uk.co.valroro.disciple.core.service.events.dto

import uk.co.valroro.disciple.core.repository.events.model.entity.RsvpStatus

data class UserEventRsvpDto(
        val id: Int,
        val userId: Int,
        val eventId: String,
        val value: RsvpStatus? = null
)
