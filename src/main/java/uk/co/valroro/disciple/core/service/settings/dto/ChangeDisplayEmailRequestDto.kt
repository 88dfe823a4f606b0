/*
 * Carries the new display email for a change-email request.
 */
package uk.co.valroro.disciple.core.service.settings.dto

data class ChangeDisplayEmailRequestDto(
        val email: String
)
