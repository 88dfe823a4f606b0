package uk.co.valroro.disciple.core.repository.hashtags.model

/**
 * A hashtag with the number of posts that carry it and a picture from one of them (may be null).
 */
data class HashtagItem(val text: String, val count: Long, val thumbnailUrl: String?)
