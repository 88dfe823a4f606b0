/*
 * Images are passed through addImageId, while video, GIF and live stream each have a setter; only
 * the live stream's accepts null.
 */
package app.resources.core.service.upload

/**
 * Told the names of the uploaded media (and the GIF or live stream) that a request carries.
 * One class under many names: app.posts.upload.AvatarSelectionListener, app.media.AvatarSelectionListener
 * and the account part's are this interface, in PostRequestBuilder's form.
 */
interface AvatarSelectionListener {
    fun addImageId(id: String)
    fun setLiveStreamId(id: String?)
    fun setGiphyId(giphy: String)
    fun setVideoId(id: String)
}
