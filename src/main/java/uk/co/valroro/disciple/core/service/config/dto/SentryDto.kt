/*
 * Holds an on/off flag and a trace sample rate; no range is checked here.
 */
package uk.co.valroro.disciple.core.service.config.dto

data class SentryDto(
    val enabled: Boolean,
    val tracesSampleRate: Double
)
