package uk.co.valroro.analytics

// data class AnalyticsPacket: Represents the payload of events sent to the analytics API
data class AnalyticsPacket (
    val app_id: String,
    val app_version: String,
    val platform_name: String,
    val user_id: String,
    val platform_version: String,
    val events: List<AnalyticsEvent>?
)
