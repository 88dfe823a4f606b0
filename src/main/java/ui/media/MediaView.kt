/*
 * Shows one media item from an inflated layout. The bound view model's LiveData drives setMedia,
 * which toggles the premium label and play icon and loads the image through ImageLoader or Glide.
 * bind with a lifecycle owner must run before any update arrives, and unsubscribe detaches the
 * observer again. Clicks go to the bound view model's notifyClick.
 */
package ui.media

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.scope.Bindable
import app.image.glide.ImageLoader
import app.posts.feed.PostMediaType
import uk.co.valroro.gifting4women.R.id as ResourceIds
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import uk.co.valroro.gifting4women.R
import uk.co.valroro.view.AspectRatioImageView
import org.jetbrains.anko.onClick

class MediaView : RelativeLayout, Bindable<MediaViewModel> {

    override var vm: MediaViewModel? = null
    private var media: MediaData? = null
    private var requestedWidth: Int? = null
    private var requestedHeight: Int? = null

    /**
     * Records the branch setMedia last took: STATE_BLUR for blurred media, otherwise STATE_PLAIN,
     * which is also the value before any media arrives.
     */
    var blurState = STATE_PLAIN
        private set
    /**
     * Maps layout ids to child views, so repeated setMedia calls skip findViewById.
     */
    private val viewCache = hashMapOf<Int, View>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_media, this, true)

        this.onClick { vm?.notifyClick() }
    }

    private fun setMedia(media: MediaData) {
        // MediaData is a data class, so an equal value with the same url, flags, type and size is
        // ignored and nothing is reloaded.
        if (this.media == media) return
        this.media = media

        // Cancels the Glide request still held by the image view before the new media is applied.
        clearImage()

        val premiumView = findViewCached(ResourceIds.premium_content) as TextView
        premiumView.visibility = if(media.isBlurEnabled) View.VISIBLE else View.GONE

        val playView = findViewCached(ResourceIds.play_image) as ImageView
        playView.visibility = if (media.isVideo()) View.VISIBLE else View.GONE

        // Blurred media keeps its aspect ratio through the shared loader, and the play icon stays
        // hidden because isVideo is false whenever blur is set.
        if (media.blur) {
            if (media.url.isNotEmpty()) {
                val imageView = findViewCached(ResourceIds.widget_media_image) as AspectRatioImageView

                ImageLoader.instance.loadImageWithAspectRatio(
                    media.url,
                    media.aspectRatio,
                    imageView,
                    false)
            }
            blurState = STATE_BLUR
        } else {
            blurState = STATE_PLAIN
            if (media.url.isNotEmpty()) {
                // GIFs go straight to Glide, sized from the media's own dimensions, and a missing
                // dimension becomes 0 in the override.
                if (media.mediaType == PostMediaType.GIF) {
                    val imageView = findViewCached(ResourceIds.widget_media_image) as AspectRatioImageView
                    imageView.setAspectRatio(media.aspectRatio)
                    com.bumptech.glide.Glide.with(context)
                        .load(media.url)
                        .override(media.width ?: 0, media.height ?: 0)
                        .into(imageView)
                } else {
                    val imageView = findViewCached(ResourceIds.widget_media_image) as AspectRatioImageView
                    // Other plain media is resized to the size from setRequestedSize, falling back
                    // on each axis to this view's current width or height, which are 0 before
                    // layout.
                    ImageLoader.instance.loadResized(
                        media.url,
                        imageView,
                        requestedWidth ?: width,
                        requestedHeight ?: height,
                        false
                    )
                }
            }
        }
    }

    fun clearImage() {
        val imageView = findViewCached(ResourceIds.widget_media_image) as AspectRatioImageView

        com.bumptech.glide.Glide.with(context)
            .clear(imageView)
    }

    /**
     * The size is only stored; it affects the next plain non-GIF load, and media already shown is
     * not reloaded.
     */
    fun setRequestedSize(width: Int, height: Int) {
        requestedWidth = width
        requestedHeight = height
    }

    /**
     * JvmName keeps these functions from clashing on the JVM with the getter and setter generated
     * for the vm property.
     */
    @JvmName("currentVm")
    fun getVm(): MediaViewModel? {
        return vm
    }

    /**
     * Removes the observer from any earlier view model first, so a recycled view reacts only to
     * the new one; LiveData then delivers the current value once the owner is at least STARTED.
     */
    override fun bind(owner: LifecycleOwner, vm: MediaViewModel) {
        unsubscribe()

        this.vm = vm
        vm.liveData.observe(owner, blurObserver)
    }

    @JvmName("assignVm")
    fun setVm(vm: MediaViewModel?) {
        this.vm = vm
    }

    /**
     * Removing the observer and clearing vm also stops clicks from reaching the old view model.
     */
    override fun unsubscribe() {
        vm?.liveData?.removeObserver(blurObserver)
        setVm(null)
    }

    private val blurObserver = Observer<MediaData> { media ->
        setMedia(media)
    }

    /** Finds cached view by ID, or searches and caches view if none are found. */
    private fun findViewCached(id: Int): View {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id) as View
            viewCache[id] = view
        }
        return view
    }

    companion object {
        const val STATE_BLUR = 1
        const val STATE_PLAIN = 2
    }
}
