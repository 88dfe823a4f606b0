/*
 * Response wrapper that nests exactly one LivestreamDto under livestream.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class FetchLiveStreamUrlResponseDto(
        val livestream: LivestreamDto
)
