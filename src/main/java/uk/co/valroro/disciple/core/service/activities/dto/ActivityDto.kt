/*
 * Immutable record of one activity: only actionV2 and imageUrl may be null, and happenedAt is a
 * Joda-Time DateTime.
 */
package uk.co.valroro.disciple.core.service.activities.dto

import org.joda.time.DateTime

data class ActivityDto(
    val id: String,
    val seen: Boolean,
    val text: String,
    val happenedAt: DateTime,
    val action: String,
    val actionV2: String?,
    val imageUrl: String?,
    val userId: Long
)
