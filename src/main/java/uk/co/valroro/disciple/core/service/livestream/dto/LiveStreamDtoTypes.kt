/*
 * Names the only broadcasting service that a stream can be created for.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

/**
 * The broadcasting service a new stream is created for (its name, as written, goes to the server).
 */
enum class LiveStreamDtoTypes {
    bambuser
}
