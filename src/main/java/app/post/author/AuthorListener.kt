/*
 * Callbacks AuthorViewModel uses to report avatar taps and author changes.
 */
package app.post.author

interface AuthorListener {
    fun onAvatarClicked(viewModel: AuthorViewModel)

    fun onAuthorChanged(viewModel: AuthorViewModel)
}
