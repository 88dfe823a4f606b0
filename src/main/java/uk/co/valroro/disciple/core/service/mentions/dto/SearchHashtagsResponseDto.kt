/*
 * Response wrapper for hashtag search, carrying a list of HashtagSearchItemDto entries.
 */
package uk.co.valroro.disciple.core.service.mentions.dto

data class SearchHashtagsResponseDto (
        val hashtags: List<HashtagSearchItemDto>
)
