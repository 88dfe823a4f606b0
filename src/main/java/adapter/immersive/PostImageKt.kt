/*
 * Loads and prefetches post images with Glide and moves a vertical post list on to its next item.
 * loadImage and prefetchImage both choose a version through getPreferredVersion. Both request it
 * with the same URL, size and RESOURCE disk cache strategy, so an image that was prefetched can be
 * served from the disk cache when it is later shown. prefetchImage records each successful URL in
 * preloadedUrls, and loadImage reports in its log line whether the URL is there.
 */
package adapter.immersive

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import app.groupdetail.Refreshable
import app.image.glide.ImageLoader
import app.logging.LogHub
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2

// Base URLs of images that have already been prefetched
internal val preloadedUrls = ArrayList<String>()

/**
 * Does nothing when api is null; otherwise shows loadingView until Glide reports success or
 * failure, then hides it in either case.
 */
internal fun loadImage(api: ImageFromApi?, imageView: ImageView, loadingView: View) {
    if (api == null) return

    val image = api.getPreferredVersion(imageView.context)
    LogHub.warn(VerticalPostContentAdapter::class.java.name, "displaying image ${image} was preloaded ${image?.baseUrl in preloadedUrls}")
    loadingView.visibility = View.VISIBLE
    Glide.with(imageView.context).load(image?.baseUrl).listener(object : RequestListener<Drawable> {
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            loadingView.visibility = View.GONE
            LogHub.warn(VerticalPostContentAdapter::class.java.name, "image loaded")
            // Returning false lets Glide go on to put the drawable into imageView itself.
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            loadingView.visibility = View.GONE
            return false
        }
    }).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(image!!.width, image.height).into(imageView)
}

internal fun ImageFromApi.getPreferredVersion(context: Context): ImageVersion2? {
    // Choosing the version is left to ImageLoader.findImageVersion, which is given the screen
    // height from ImageLoader as a float.
    return ImageLoader.findImageVersion(context, versions, ImageLoader.getScreenHeight(context).toFloat())
}

internal fun scrollToNextItem(postsSize: Int,
                             layoutManagerV: LinearLayoutManager,
                             context: Context,
                             onSwipeToNextListener: Refreshable?) {

    val last = layoutManagerV.findLastCompletelyVisibleItemPosition()
    // With 5 posts and last 4, refresh is asked for instead of a scroll; with last 2, the list
    // smooth-scrolls to 3; with no posts, last is -1 and -1 >= -1 also leads to refresh.
    if (last >= postsSize - 1) {
        onSwipeToNextListener?.refresh()
    } else {
        val scroller = LinearSmoothScroller(context)
        scroller.targetPosition = last + 1
        layoutManagerV.startSmoothScroll(scroller)
    }
}

internal fun prefetchImage(image: ImageFromApi, context: Context) {
    val version = image.getPreferredVersion(context)
    LogHub.warn(VerticalPostContentAdapter::class.java.name, "Prefetching Image: ${version}")
    Glide.with(context).load(version!!.baseUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(object : RequestListener<Drawable> {
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            LogHub.warn(VerticalPostContentAdapter::class.java.name, "image preloaded")
            // Added on every success, so a URL prefetched twice appears twice in the list.
            preloadedUrls.add(version.baseUrl)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false
    }).preload(version.width, version.height)
}
