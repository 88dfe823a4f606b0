package app.mediaplayer.notify

/**
 * Outline shapes a preview can use: circle, oval or rounded rectangle (ShapeSwitchMap names it Shape).
 */
enum class PreviewShape {
    CIRCLE, OVAL, ROUND_RECT
}
