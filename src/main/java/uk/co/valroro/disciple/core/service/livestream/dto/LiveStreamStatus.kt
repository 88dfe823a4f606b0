/*
 * Names the two stream states the app sends, written as the server expects them.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

/**
 * A stream's state as sent in the "state" form field (its name, as written).
 */
enum class LiveStreamStatus {
    standby,
    live
}
