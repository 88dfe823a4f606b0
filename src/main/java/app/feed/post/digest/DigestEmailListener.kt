/*
 * Callbacks for the three choices offered by the email digest prompt.
 */
package app.feed.post.digest

interface DigestEmailListener {
    fun onNotNowClicked(viewModel: DigestEmailViewModel)
    fun onOptInClicked(viewModel: DigestEmailViewModel)
    fun onDontRemindClicked(viewModel: DigestEmailViewModel)
}
