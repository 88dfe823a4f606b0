/*
 * Keeps one MediaData in LiveData, seeded from the constructor so observers get a value at once;
 * notifyClick passes the current value to the optional listener.
 */
package ui.media

import app.posts.feed.PostMediaType
import androidx.lifecycle.MutableLiveData

class MediaViewModel(
    initModel: MediaData = MediaData("", false, PostMediaType.IMAGE, null, null),
    private val listener: MediaListener? = null
) {
    val liveData = MutableLiveData<MediaData>()

    val aspectRatio: Float
        get() = liveData.getValue()?.aspectRatio ?: 1f

    init {
        liveData.setValue(initModel)
    }

    fun notifyClick() {
        liveData.getValue()?.let { listener?.onMediaChanged(it) }
    }

    companion object {
        /**
         * Only builds a MediaData; it does not create a view model.
         */
        fun create(
            url: String,
            blur: Boolean,
            type: PostMediaType,
            width: Int?,
            height: Int?): MediaData {
            return MediaData(url, blur, type, width, height)
        }
    }
}
