/*
 * Title choices. FORCE_TEXT is the ActionBarSettings default, and several factories set
 * TRY_IMAGE_FIRST.
 */
package app.actionbar

enum class TitleMode {
    TRY_IMAGE_FIRST,
    FORCE_TEXT
}
