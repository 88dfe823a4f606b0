package uk.co.valroro.disciple.core.service.hashtag.dto

import uk.co.valroro.disciple.core.service.mentions.dto.HashtagSearchItemDto

/**
 * The hashtags the viewer follows.
 */
data class HashTagFollowingResponseDto(val hashtags: List<HashtagSearchItemDto>)
