package app.refresh

/**
 * A screen that redraws itself once a purchase completes (NoSubscriptionDialog calls [refreshUi] on
 * its host activity). One type under three names: callers' app.listeners.UiRefreshListener and
 * uk.co.valroro.listeners.UiRefreshListener point here.
 */
interface UiRefreshListener {
    /**
     * Called after a successful purchase; screens with nothing to redraw keep the default.
     */
    fun refreshUi() {}

    /**
     * Called when a finished purchase asks for the music library; the home screen does nothing
     * unless a subclass opens it.
     */
    fun openMusicLibrary() {}
}
