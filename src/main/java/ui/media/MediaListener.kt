/*
 * Callback that MediaViewModel.notifyClick invokes with the media it currently holds.
 */
package ui.media

interface MediaListener {
    fun onMediaChanged(media: MediaData)
}
