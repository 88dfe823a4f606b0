/*
 * Declares analytics sends: a typed event about one resource with optional fields, and a prebuilt
 * event posted with app and platform versions, with or without a session.
 */
package uk.co.valroro.disciple.core.repository.analytics

import uk.co.valroro.disciple.core.repository.analytics.model.EventType
import uk.co.valroro.disciple.core.service.analytics.dto.EventDto

interface AnalyticsRepository {

    fun sendAnalyticsEvent(event: EventType, resourceId: String, options: Map<String, String?>?)

    fun sendEvent(sessionId: String, param: EventDto, versionName: String, platformVersion: String)

    fun sendEventWithoutId(param: EventDto, versionName: String, platformVersion: String)
}
