/*
 * Holds one viewer count as a Long, fixed once constructed.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class ViewerCountDto(
    val count: Long
)
