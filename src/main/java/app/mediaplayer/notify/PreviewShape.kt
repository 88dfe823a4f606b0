package app.mediaplayer.notify

/**
 * Outline shapes a preview can use: circle, oval or rounded rectangle.
 */
enum class PreviewShape {
    CIRCLE, OVAL, ROUND_RECT
}
