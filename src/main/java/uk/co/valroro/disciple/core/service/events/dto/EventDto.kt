/*
 * Describes one event with its time, venue, type, images and buttons; images and buttons default
 * to empty when a caller omits them.
 */
package uk.co.valroro.disciple.core.service.events.dto

import org.joda.time.DateTime
import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

/**
 * Generated equals compares images by array reference but compares buttons by list content.
 */
data class EventDto(
        val id : Int,
        val location : String,
        val title : String,
        val venue : String,
        val at : DateTime,
        val hasTime : Boolean,
        val description : String,
        val ticketUrl : String,
        val eventType : EventTypeDto,
        val images : Array<CommonImageVersionsDto> = arrayOf(),
        val buttons: List<EventButtonDto> = emptyList(),
        val rsvpable: Boolean
)
