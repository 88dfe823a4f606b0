/*
 * Lists the live stream states in order, from off through standby to live.
 */
package uk.co.valroro.disciple.core.service.messaging.dto

/**
 * The live stream's state as the control channel drives it: off, about to start, or live.
 */
enum class LiveStreamStateDto {
    OFF,
    STANDBY,
    LIVE
}
