/*
 * Implementers write only the three screen steps. The on-callbacks are default methods that
 * forward to them, so a view model can report events without knowing the screen's steps.
 */
package app.options

/**
 * The view that PostVideoViewModel reports to (the VOD player screen): like, post and share
 * changes arrive as the three callbacks, each turned into the screen's own sync/reset/hide step.
 * Also imported as uk.co.valroro.widget.PostOptionsDialogFragment; this is the one type.
 */
interface PostOptionsDialogFragment {
	fun syncLikeState()
	fun hideShareOptions()
	fun resetLikeDebounce()

	fun onLikeRequestFinished() = resetLikeDebounce()
	fun onPostUpdated() = syncLikeState()
	fun onPostNotShareable() = hideShareOptions()
}
