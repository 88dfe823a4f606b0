package app.ui.fragment

/**
 * Interface for handling BackPress in screens that require
 */

interface BackHandler {

    /**
     * Used to handle the back press.
     *
     * @return true if the back press still needs to be handled, false otherwise.
     */
    fun handleBackPress(): Boolean
}
