/*
 * A single-method contract; each implementer decides how far and how smoothly its own content
 * scrolls.
 */
package uk.co.valroro.screen

/**
 * A screen shown as a tab of the home screen's bottom navigation; choosing its tab again scrolls it
 * back to the top.
 */
interface BottomNavigationScreen {
    fun scrollToTop()
}
