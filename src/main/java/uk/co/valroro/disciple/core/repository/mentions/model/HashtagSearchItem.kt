/*
 * Holds one hashtag search result: its text, a count and an optional thumbnail URL.
 */
package uk.co.valroro.disciple.core.repository.mentions.model

data class HashtagSearchItem(

    val count: Long,
    val text: String,
    val thumbnailUrl: String?
)
