/*
 * Event record whose id, name and attributes map can all be changed after construction, unlike at.
 */
package uk.co.valroro.disciple.core.service.analytics.dto

import java.util.HashMap

data class EventDto(var id: String,
                    val attributes: MutableMap<String, String>,
                    val at: Long,
                    var name: String)
