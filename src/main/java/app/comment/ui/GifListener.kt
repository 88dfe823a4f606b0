/*
 * Callbacks from a GIF picker for query changes, picks, selections, dismissal and closing.
 */
package app.comment.ui

import uk.co.valroro.disciple.core.repository.giphy.model.GifResult

interface GifListener {
    fun onQueryChanged(text: String)
    fun onDismiss()
    fun onGifPicked(text: String)
    fun onGifSelected(gif: GifResult)
    fun onClose()
}
