/*
 * Streaming services, each with a display name and an optional market link.
 */
package app.music.types

enum class StreamingService(val serviceName: String, val marketUrl: String?) {
    OTHER("Other", null),
    SPOTIFY("Spotify", "market://details?id=com.spotify.music"),
    APPLE_MUSIC("Apple Music", "")
}
