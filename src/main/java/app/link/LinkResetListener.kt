/*
 * Callback run after AddLinkViewModel.reset clears its url.
 */
package app.link

interface LinkResetListener {
	fun onReset()
}
