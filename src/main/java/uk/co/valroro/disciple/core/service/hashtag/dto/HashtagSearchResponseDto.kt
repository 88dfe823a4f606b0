package uk.co.valroro.disciple.core.service.hashtag.dto

import uk.co.valroro.disciple.core.service.mentions.dto.HashtagSearchItemDto

/**
 * Hashtags matching a search text (the popular ones for an empty text).
 */
data class HashtagSearchResponseDto(val hashtags: List<HashtagSearchItemDto>)
