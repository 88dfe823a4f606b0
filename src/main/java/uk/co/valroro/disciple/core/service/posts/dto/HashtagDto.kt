package uk.co.valroro.disciple.core.service.posts.dto

/**
 * A hashtag's text (without '#') and its [start, end) indices in the content.
 */
data class HashtagDto(val text: String, val indices: IntArray?)
