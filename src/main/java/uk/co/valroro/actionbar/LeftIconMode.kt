/*
 * A plain enum with no attached values; callers compare constants directly.
 */
package uk.co.valroro.actionbar

/**
 * Which icon the toolbar shows at its left edge; NONE shows no icon.
 */
enum class LeftIconMode {
    NONE, BACK, CLOSE
}
