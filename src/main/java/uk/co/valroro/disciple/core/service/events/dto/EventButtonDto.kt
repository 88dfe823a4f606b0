/*
 * Describes one event button, its link target and two boolean flags.
 */
package uk.co.valroro.disciple.core.service.events.dto

data class EventButtonDto(
        val id: Int,
        val title : String,
        val url : String,
        val premiumOnly : Boolean,
        val secret : Boolean
)
