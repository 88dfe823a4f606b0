/*
 * Carries the new display name in a display_name property.
 */
package uk.co.valroro.disciple.core.service.settings.dto

data class ChangeDisplayNameRequestDto(val display_name: String)
