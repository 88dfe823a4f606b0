/*
 * Carries one LivestreamDto, the same shape as the other livestream wrappers.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class LiveStreamStatusResponseDto(
    val livestream: LivestreamDto
)
