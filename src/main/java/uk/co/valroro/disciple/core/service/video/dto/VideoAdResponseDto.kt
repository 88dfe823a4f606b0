package uk.co.valroro.disciple.core.service.video.dto

/**
 * The ad to play before a video: its id and address; a null url means no ad.
 */
data class VideoAdResponseDto(
        val id: Long,
        val url: String?
)
