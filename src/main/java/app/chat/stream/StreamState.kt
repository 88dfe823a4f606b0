/*
 * States a chat stream can be in: access refusals, connection phases and finished.
 */
package app.chat.stream

enum class StreamState {
    NOT_ALLOWED_FREE_USER,
    FULL,
    ALLOWED,
    CONNECTING,
    CONNECTION_ERROR,
    STREAM_FINISHED,
    NOT_ALLOWED_PRIVATE_GROUP
}
