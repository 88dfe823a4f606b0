/*
 * Holds a list of LikeableDto entries; the list itself is non-null.
 */
package uk.co.valroro.disciple.core.service.article.dto

data class LikesResponseDto(val likes: List<LikeableDto>)
