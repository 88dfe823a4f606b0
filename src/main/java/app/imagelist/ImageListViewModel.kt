/*
 * Turns a post's media list into ImageHorizontalListUiData on LiveData and relays item taps to the
 * listener. setMedia and a changed muted value rebuild the data through publish; construction
 * publishes once, so observers first see an empty list.
 */
package app.imagelist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.posts.feed.PostImageLink
import app.posts.feed.PostMedia
import ui.media.MediaViewModel

class ImageListViewModel(var listener: ImageListListener? = null) {
    protected val _uiData = MutableLiveData<ImageHorizontalListUiData>()
    val uiData: LiveData<ImageHorizontalListUiData> = _uiData

    var mediaList: MutableList<PostMedia> = ArrayList()
    var postImageLink: PostImageLink = PostImageLink()
    var position: Int = 0

    val count: Int
        get() = mediaList.size

    private var isMuted: Boolean = false

    /**
     * Publishes only when the value actually changes.
     */
    var muted: Boolean
        get() = isMuted
        set(value) = if (isMuted != value) {
            isMuted = value
            publish()
        } else Unit

    init {
        publish()
    }

    fun setMedia(mediaList: List<PostMedia>, postImageLink: PostImageLink, mute: Boolean) {
        // Stored without publishing; the data is published once below.
        isMuted = mute
        this.mediaList.clear()
        this.mediaList.addAll(mediaList)
        this.postImageLink = postImageLink
        publish()
    }

    fun notifyItemClick(index: Int) {
        // Indexes at or past the list size are dropped.
        if (index < mediaList.size) {
            listener?.onMediaClick(postImageLink, mediaList, index)
        }
    }

    protected fun publish() {
        // Assigning value is synchronous, so publish must run on the main thread.
        _uiData.value = buildUiData()
    }

    private fun buildUiData(): ImageHorizontalListUiData {
        // Dots show only for two or more items.
        val showDots = mediaList.size > 1

        // Each item becomes a MediaViewModel; a premium item is blurred only while muted is false.
        val viewModels = mediaList.map {
            MediaViewModel(MediaViewModel.create(
                    url = it.url,
                    blur = (it.premium && !muted),
                    type = it.type,
                    width = it.width,
                    height = it.height
                )
            )
        }

        return ImageHorizontalListUiData(showDots, viewModels)
    }
}
