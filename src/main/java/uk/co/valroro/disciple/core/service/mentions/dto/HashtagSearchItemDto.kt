/*
 * One hashtag search hit holding a count, its text and a nullable thumbnail URL.
 */
package uk.co.valroro.disciple.core.service.mentions.dto

data class HashtagSearchItemDto(
        val count : Long,

        val text: String,

        val thumbnailUrl: String?
)
