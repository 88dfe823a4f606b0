/*
 * The event kinds, where Gson maps the JSON name "gig" to GIG.
 */
package uk.co.valroro.disciple.core.service.events.dto

import com.google.gson.annotations.SerializedName

/**
 * The kind of an event as the server names it.
 */
enum class EventTypeDto {
    @SerializedName("gig")
    GIG
}
