/*
 * Pager adapter that inflates one page per image URL. Unlocked pages are loaded resized to the
 * screen width and the tallest computed height. Locked pages are loaded blurred, with a premium
 * label. setImages replaces the list, sets the lock and recomputes the sizes. Each page's root
 * view is its own key object, so isViewFromObject compares identity. destroyItem detaches the
 * touch forwarding and clears the image load before removing the page.
 */
package app.ui.imagepager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.image.glide.ImageLoader
import com.ortiz.touchview.TouchImageView
import uk.co.valroro.gifting4women.R

/**
 * Paging adapter to show images in pager
 */
class ImagePagerAdapter(val context: Context, val touchListener: TouchImageCallback?) : PagerAdapter() {


    var clickListener: ImageClickListener? = null;

    private val items: MutableList<ImageViewAdapterData> = ArrayList()
    private var screenWidth = 0
    private var maxHeight = 0
    /**
     * Applies to every page at once; read only when a page is bound.
     */
    var locked = false

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = LayoutInflater.from(container.context)
        val view = layoutInflater.inflate(R.layout.activity_view_image_adapter, container, false)

        // The position is captured when the page is created and is reported on each tap of the
        // wrapper.
        view.findViewById<View>(R.id.fragment_post_wrap)!!.setOnClickListener {
            clickListener?.onClick(position)
        }

        val imageIsPremium = view.findViewById<TextView>(R.id.premium_content)!!
        val playIcon = view.findViewById<View>(R.id.play_image)!!
        playIcon.visibility = View.GONE
        val imageView = view.findViewById<TouchImageView>(R.id.content_image)!!
        if (touchListener != null) {
            // Forwards every move of the zoomable image to the callback, together with this page's
            // image view.
            imageView.setOnTouchImageViewListener(ImageTouchListener(touchListener, imageView))
        }
        // Hidden first; bindImage then sets it to INVISIBLE or VISIBLE depending on the lock.
        imageIsPremium.visibility = View.GONE
        bindImage(imageView, position, imageIsPremium)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        val imageView = view.findViewById<TouchImageView>(R.id.content_image)!!
        // Swapping in a no-op listener stops a removed page from still reporting moves to the
        // callback.
        imageView.setOnTouchImageViewListener(EmptyTouchListener())
        ImageLoader.instance.clear(imageView)
        container.removeView(view)
    }

    fun updateDimensions() {
        val metrics = context.resources.displayMetrics
        screenWidth = metrics.widthPixels
        for (i in 0 until items.size) {
            val item = items[i]
            // setImages gives every item an aspect of 1f, so the height equals the width, e.g. a
            // width of 1080 gives 1080.
            val wrongHeight = Math.round(screenWidth / item.aspect)
            // maxHeight only grows across calls, so a later, shorter set of images keeps the
            // earlier maximum.
            maxHeight = Math.max(maxHeight, wrongHeight)
        }
    }

    fun setImages(isLocked: Boolean, images: List<String>) {
        items.clear()
        locked = isLocked
        images.forEach { img -> items.add(ImageViewAdapterData(1f, img)) }
        updateDimensions()
    }

    fun bindImage(imageView: TouchImageView, position: Int, premiumContent: TextView) {

        // The position must be below the item count; before setImages both sizes below are 0.
        val item = items[position]

        if (!locked) {
            ImageLoader.instance.loadResized(item.url, imageView, screenWidth, maxHeight)
            premiumContent.visibility = View.INVISIBLE
        } else {
            ImageLoader.instance.loadBlurred(item.url, imageView)
            premiumContent.visibility = View.VISIBLE
        }
    }

    class EmptyTouchListener : TouchImageView.OnTouchImageViewListener {
        override fun onMove() {}
    }

    private class ImageTouchListener(private val callback: TouchImageCallback, private val view: TouchImageView) : TouchImageView.OnTouchImageViewListener {
        override fun onMove() {
            callback.onImageReady(view)
        }
    }
}
