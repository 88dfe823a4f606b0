/*
 * Wraps a single LivestreamDto as the livestream property of a response.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class CreateLiveStreamV2ResponseDto(
        val livestream : LivestreamDto
)
