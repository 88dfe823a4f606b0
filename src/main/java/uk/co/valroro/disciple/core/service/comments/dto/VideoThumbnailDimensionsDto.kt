/*
 * Holds a width and a height as plain non-null Ints.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class VideoThumbnailDimensionsDto(val width: Int,
                                       val height: Int)
