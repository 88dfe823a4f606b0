/*
 * Player states, from buffering and readiness to stream and connectivity errors.
 */
package app.player.inject

enum class PlayerState2 {
    Buffering,
    PlayerReady,
    Ready,
    Error,
    StreamError,
    UserConnectivity
}
