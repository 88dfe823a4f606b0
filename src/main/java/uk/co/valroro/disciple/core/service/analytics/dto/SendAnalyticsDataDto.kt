/*
 * Bundles app, user and platform identifiers with a batch of EventDto values; every field is
 * non-null.
 */
package uk.co.valroro.disciple.core.service.analytics.dto

data class SendAnalyticsDataDto(val appId: String, val userId: String, val appVersion: String, val platformVersion: String,
                                val platformName: String, val events: List<EventDto>)
