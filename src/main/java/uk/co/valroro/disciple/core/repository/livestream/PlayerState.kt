/*
 * A closed set of player screens, so a when over PlayerState can be exhaustive; every state but
 * the error is a singleton object, compared by identity.
 */
package uk.co.valroro.disciple.core.repository.livestream

/**
 * What the live stream player shows; LiveStreamConverter moves between them on the stream's state and
 * ExoPlayerViewModel on the player's callbacks. Only an error carries data (which error it was).
 */
sealed class PlayerState {
    object ShowNothing : PlayerState()
    object ShowNoStream : PlayerState()
    object ShowGoLive : PlayerState()
    object ShowStreamSoon : PlayerState()
    object ShowStream : PlayerState()
    object ShowStreamReload : PlayerState()
    object ShowBuffering : PlayerState()
    object ShowStreamFinish : PlayerState()
    object ShowNotAllowed : PlayerState()
    /**
     * A data class, so two error states are equal only when their PlayerError values match.
     */
    data class ShowError(val playerError: PlayerError) : PlayerState()
}

/** Why the player shows an error: the viewer's connection, the stream itself, or anything else. */
enum class PlayerError {
    None,
    Other,
    StreamError,
    UserConnectivity
}
