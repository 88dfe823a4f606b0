package app.main.module.ui

/**
 * Posted on the RxBus when the screen's window gains or loses focus (MainActivity posts it; the video
 * player's view model passes it on to its view). One class for its two imports (app.shared.core.util in MainActivity).
 */
data class WindowFocusEvent(val isFocused: Boolean)
