package uk.co.valroro.disciple.core.service.livestream.dto

/**
 * A new stream: its broadcasting service and, when known, the broadcast's id.
 */
data class CreateLiveStreamV2RequestDto(
    val type: LiveStreamDtoTypes,
    val broadcastId: String?
)
