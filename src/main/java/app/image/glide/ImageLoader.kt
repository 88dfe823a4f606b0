/*
 * Picks one size from a list of image versions and hands its URL to Glide, which loads it into an
 * ImageView with optional circle crop, placeholder, cross-fade, resizing or blur. The
 * version-based loaders resolve a version through findImageVersion. It compares each version's
 * height with a threshold from the caller, such as a screen size or the view's measured height.
 * When that threshold is zero, it uses half of the display width divided by the first version's
 * aspect ratio. loadImage and loadImageFromUrl first check the single circular bitmap stored by
 * cacheAvatarBitmap and show it directly when its id matches. Blurring is done by the nested
 * BlurTransformation.
 */
package app.image.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import ui.style.themeOfContext
import java.security.MessageDigest
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.gifting4women.R
import uk.co.valroro.view.AspectRatioImageView

object ImageLoader {

    /** The loader itself, for callers that reach it as `ImageLoader.instance`. */
    val instance: ImageLoader get() = this

    /**
     * Divides the display width in pixels by the first version's aspect ratio and truncates to
     * Int, so a 1080 px wide display with ratio 1.5 gives 720.
     */
    fun getSampleSize(context: Context, imageVersions2: ImageVersions2): Int {
        return (getScreenWidth(context) / getAspectRatio2(imageVersions2)).toInt()
    }

    /**
     * Returns the base URL of the first version after index 0 whose height reaches screenSize, or
     * the last version's URL if none does; null when api, its versions or their images are missing
     * or empty. With heights 1080, 320, 640, 1280 and screenSize 500, index 0 is skipped, 320 is
     * too small and the 640 entry's URL is returned.
     */
    fun findBaseUrl(api: ImageFromApi?, screenSize: Float): String? {
        val images = api?.versions?.images ?: listOf()
        if (images.isEmpty()) {
            return null
        }
        // the first version is only used as the last-resort fallback when it is the only one
        var imageVersion: ImageVersion2? = null
        for ((i, v) in images.withIndex()) {
            if (v.height >= screenSize && i > 0) {
                imageVersion = images[i]
                break
            }
        }
        if (imageVersion == null) {
            imageVersion = images[images.size - 1]
        }
        return imageVersion.baseUrl
    }

    /**
     * Uses half of getSampleSize as the height threshold, so the 720 above becomes 360.
     */
    fun findDefaultImageVersion(context: Context, imageVersions2: ImageVersions2): ImageVersion2? {
        return findImageVersion(context, imageVersions2, getSampleSize(context, imageVersions2).toFloat() / 2)
    }

    /**
     * Same selection rule as findBaseUrl, but returns the version itself. images must be non-null,
     * and an empty list gives null. With heights 1080, 320, 640, 1280 and screenSize 2000, nothing
     * after index 0 is tall enough, so the 1280 entry is returned.
     */
    fun findImageVersion(context: Context, imageVersions2: ImageVersions2, screenSize: Float): ImageVersion2? {
        if (screenSize == 0F) {
            return findDefaultImageVersion(context, imageVersions2)
        }

        val images = imageVersions2.images!!
        if (images.isEmpty()) {
            return null
        }

        var imageVersion: ImageVersion2? = null
        for ((i, v) in images.withIndex()) {
            if (v.height >= screenSize && i > 0) {
                imageVersion = images[i]
                break
            }
        }
        if (imageVersion == null) {
            imageVersion = images[images.size - 1]
        }

        return imageVersion
    }

    /**
     * CircleCrop.transform works on a Resource, so the bitmap is wrapped in a BitmapResource
     * backed by a new 1 MiB LruBitmapPool; the output keeps the bitmap's own width and height.
     */
    fun toCircleBitmap(context: Context, bitmap: Bitmap): Bitmap {
        val resource = BitmapResource(bitmap, LruBitmapPool(1048576))
        return CircleCrop().transform(context, resource, bitmap.width, bitmap.height).get()
    }

    /**
     * Holds one circular avatar at a time: each call replaces both the bitmap and the id that the
     * placeholder-id loaders compare against.
     */
    fun cacheAvatarBitmap(context: Context, bitmap: Bitmap, id: Long) {
        cachedBitmap = toCircleBitmap(context, bitmap)
        cachedBitmapId = id
    }

    /**
     * An id of 0 matches the initial cachedBitmapId, but it only hits the cache once cachedBitmap
     * is non-null, because both checks require it.
     */
    var cachedBitmap: Bitmap? = null
    var cachedBitmapId = 0L

    /**
     * Cancels any pending Glide request for the view, so a late load cannot overwrite a bitmap or
     * drawable that the caller then sets directly.
     */
    fun clear(imageView: ImageView) {
        Glide.with(imageView).clear(imageView)
    }

    /**
     * Shows, in order of priority: the cached circular avatar when placeholderId matches; the
     * placeholder for type when api has no versions; otherwise a circle-cropped, cross-faded load
     * of the version chosen by findImageVersion. If no version is found, the view is not touched.
     */
    fun loadImage(
            api: ImageFromApi?,
            imageView: ImageView,
            placeholderId: Long,
            screenSize: Float,
            type: PlaceholderType = PlaceholderType.POST
    ) {
        val placeholder = type.shape
        if (placeholderId == cachedBitmapId && cachedBitmap != null) {
            clear(imageView)
            imageView.setImageBitmap(cachedBitmap)
        } else if (api?.versions == null) {
            clear(imageView)
            // The placeholder drawable is looked up by the enum's shape name through the theme of
            // the view's context.
            imageView.setImageDrawable(themeOfContext(imageView.context).drawableNamed(placeholder))
        } else {
            val imageVersion = findImageVersion(imageView.context, api.versions!!, screenSize)

            if (imageVersion != null) {
                Glide.with(imageView.context)
                        .load(imageVersion.baseUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView)
            }
        }
    }

    /**
     * Same priorities as loadImage, but it takes a plain URL, and a null or empty URL selects the
     * placeholder.
     */
    fun loadImageFromUrl(
            url: String?,
            imageView: ImageView,
            placeholderId: Long,
            screenSize: Float,
            type: PlaceholderType = PlaceholderType.POST
    ) {
        val placeholder = type.shape
        if (placeholderId == cachedBitmapId && cachedBitmap != null) {
            clear(imageView)
            imageView.setImageBitmap(cachedBitmap)
        } else if (url.isNullOrEmpty()) {
            clear(imageView)
            imageView.setImageDrawable(themeOfContext(imageView.context).drawableNamed(placeholder))
        } else {
            // Binding to the application context ties the request to the application's lifecycle
            // rather than the hosting screen's.
            Glide.with(imageView.context.applicationContext)
                    .load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }
    }

    fun loadUrl(imageView: ImageView, url: String) {
        Glide.with(imageView.context).load(url).into(imageView)
    }

    /**
     * ROUNDED_AVATAR adds a circle crop, and any other type loads the image as is; both show
     * defaultPlaceholderId while loading and cross-fade in.
     */
    fun loadUrlWithPlaceholder(
            url: String?,
            imageView: ImageView,
            imageDisplayType: ImageScaleType,
            defaultPlaceholderId: Int = R.drawable.default_placeholder
    ) {
        if (imageDisplayType == ImageScaleType.ROUNDED_AVATAR) {
            Glide.with(imageView.context)
                    .load(url)
                    .placeholder(defaultPlaceholderId)
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        } else {
            Glide.with(imageView.context)
                    .load(url)
                    .placeholder(defaultPlaceholderId)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }
    }

    fun loadVersions(
            versions: ImageVersions2?,
            imageView: ImageView,
            imageDisplayType: ImageScaleType
    ) {
        if (versions == null) return
        // An unmeasured view has height 0, which makes findImageVersion fall back to the
        // display-width threshold.
        val height = imageView.measuredHeight.toFloat()
        return loadVersionWithPlaceholder(versions, imageView, imageDisplayType, height)
    }

    /**
     * Loads the chosen version's base URL through loadUrlWithPlaceholder; a null versions or no
     * matching version loads nothing.
     */
    fun loadVersionWithPlaceholder(
            versions: ImageVersions2?,
            imageView: ImageView,
            imageDisplayType: ImageScaleType,
            screenSize: Float,
            defaultPlaceholderId: Int = R.drawable.default_placeholder
    ) {
        if (versions == null) return
        findImageVersion(imageView.context, versions, screenSize)?.let {
            return loadUrlWithPlaceholder(
                    url = it.baseUrl,
                    imageView = imageView,
                    imageDisplayType = imageDisplayType,
                    defaultPlaceholderId = defaultPlaceholderId
            )
        }
    }

    /**
     * Same as loadUrlWithPlaceholder, but without a placeholder.
     */
    fun loadUrlWithDisplayType(url: String?, imageView: ImageView, imageDisplayType: ImageScaleType) {
        if (imageDisplayType == ImageScaleType.ROUNDED_AVATAR) {
            Glide.with(imageView.context)
                    .load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        } else {
            Glide.with(imageView.context)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
        }
    }

    fun loadVersionWithType(
            versions: ImageVersions2?,
            imageView: ImageView,
            imageDisplayType: ImageScaleType,
            screenSize: Float
    ) {
        if (versions == null) return
        findImageVersion(imageView.context, versions, screenSize)?.let {
            return ImageLoader.loadUrlWithDisplayType(
                    url = it.baseUrl,
                    imageView = imageView,
                    imageDisplayType = imageDisplayType
            )
        }
    }

    /**
     * Unlike loadVersions, which loads the base URL, this passes the measured height to
     * loadThumbnail, so the thumbnail URL is loaded.
     */
    fun loadVersionMeasured(versions: ImageVersions2?, imageView: ImageView, imageDisplayType: ImageScaleType) {
        versions?.let {
            val measuredHeight = imageView.measuredHeight.toFloat()
            loadThumbnail(it, imageView, imageDisplayType, measuredHeight)
        }
    }

    /**
     * Chooses the version by height as usual but loads its thumbnailUrl instead of its baseUrl.
     */
    fun loadThumbnail(versions: ImageVersions2?, imageView: ImageView, imageDisplayType: ImageScaleType, screenSize: Float) {
        if (versions == null) return
        findImageVersion(imageView.context, versions, screenSize)?.let {
            return ImageLoader.loadUrlWithDisplayType(
                    url = it.thumbnailUrl,
                    imageView = imageView,
                    imageDisplayType = imageDisplayType
            )
        }
    }

    /**
     * Sets the aspect ratio on the view, then loads the url fitted into 32 by 32 and blurred;
     * cross-fade is added only when animate is true.
     */
    fun loadImageWithAspectRatio(url: String, aspectRatio: Float, image: AspectRatioImageView, animate: Boolean = true) {
        image.setAspectRatio(aspectRatio)
        // RESOURCE stores the transformed result on disk, and the 32 by 32 override means the blur
        // runs on a very small bitmap.
        Glide.with(image.context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fitCenter()
            .transform(BlurTransformation(image.context))
            .apply { if (animate) transition(DrawableTransitionOptions.withCrossFade()) }
            .override(32, 32)
            .into(image)
    }

    /**
     * Same pipeline as loadImageWithAspectRatio, without the aspect ratio and with the cross-fade
     * always on.
     */
    fun loadBlurred(url: String, image: ImageView) {
            Glide.with(image.context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter()
                    .transform(BlurTransformation(image.context))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .override(32, 32)
                    .into(image)
    }

    /**
     * Fit-center scales the image to fit within width by height, and the resized result is cached
     * on disk.
     */
    fun loadResized(
            url: String,
            image: ImageView,
            width: Int,
            height: Int,
            animate: Boolean = true
    ) {
            Glide.with(image.context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .apply { if (animate) transition(DrawableTransitionOptions.withCrossFade()) }
                    .fitCenter()
                    .override(width, height)
                    .into(image)
    }

    /**
     * Fetches the url as a bitmap into Glide's caches without a view; listener is told of success
     * or failure.
     */
    fun preload(context: Context, url: String, listener: RequestListener<Bitmap>) {
        Glide.with(context).asBitmap().load(url).listener(listener).preload()
    }

    /**
     * Uses 700 as the height threshold; when versions is null or yields no version, an empty
     * string is passed as the model.
     */
    fun loadPreview(versions: ImageVersions2?, imageView: ImageView, listener: RequestListener<Bitmap>) {
            Glide.with(imageView.context)
                    .asBitmap()
                    .load(
                            versions?.let {
                                findImageVersion(imageView.context, it, 700F)?.baseUrl
                            } ?: ""
                    )
                    .listener(listener)
                    .into(imageView)
    }

    /**
     * Bitmap-typed variant of loadUrlWithPlaceholder that takes a placeholder Drawable and a
     * listener, with the circle crop only for ROUNDED_AVATAR.
     */
    fun loadWithPlaceholderDrawable(
            url: String?,
            imageView: ImageView,
            imageDisplayType: ImageScaleType,
            placeholderDrawable: Drawable?,
            listener: RequestListener<Bitmap>
    ) {
        if (imageDisplayType == ImageScaleType.ROUNDED_AVATAR) {
            Glide.with(imageView.context)
                    .asBitmap()
                    .load(url)
                    .placeholder(placeholderDrawable)
                    .apply(RequestOptions.circleCropTransform())
                    .listener(listener)
                    .into(imageView)
        } else {
            Glide.with(imageView.context)
                    .asBitmap()
                    .load(url)
                    .placeholder(placeholderDrawable)
                    .listener(listener)
                    .into(imageView)
        }
    }

    /**
     * Glide keys its memory cache partly on a transformation's equals and hashCode, and here both
     * depend only on id, so instances with the same id count as the same transformation.
     */
    class BlurTransformation(val context: Context, val id: String = "") : BitmapTransformation() {

        override fun transform(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Works on a mutable ARGB_8888 copy, which matches the four-byte U8_4 element the blur
            // script uses, so the source bitmap is not modified.
            val outBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)

            // A RenderScript context is created for each call and destroyed only after the result
            // has been copied back.
            val renderScript = RenderScript.create(context)

            val input = Allocation.createFromBitmap(
                    renderScript,
                    outBitmap,
                    Allocation.MipmapControl.MIPMAP_FULL,
                    Allocation.USAGE_SHARED
            )
            // The output allocation has the same type as the input, so copyTo writes a result of
            // the same size back into outBitmap.
            val output = Allocation.createTyped(renderScript, input.type)

            val script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            script.setInput(input)
            script.setRadius(5f)
            script.forEach(output)

            output.copyTo(outBitmap)
            renderScript.destroy()

            return outBitmap
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {}

        override fun equals(other: Any?): Boolean {
            return javaClass == other?.javaClass && id == (other as BlurTransformation).id
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }
    }

    /**
     * G E T  A S P E C T  R A T I O
     */

    fun getAspectRatio2(imageVersions2: ImageVersions2): Float {
        // images must be non-null; an empty list gives ratio 1, which leaves getSampleSize equal
        // to the display width.
        val images = imageVersions2.images!!
        return if (images.isNotEmpty()) {
            images[0].aspectRatio
        } else {
            1F
        }
    }

    /**
     * Each constant carries a drawable name that the placeholder-id loaders resolve through the
     * theme when no image is available.
     */
    enum class PlaceholderType(val shape: String) {
        WALL("avatar_placeholder_wall"),
        POST("avatar_placeholder_post"),
        TOP_BAR("avatar_placeholder_top_bar")
    }

    /**
     * G E T  S C R E E N  S I Z E
     */

    @Suppress("UNUSED")
    fun getScreenHeight(context: Context): Int {
        return getDisplaySize(context).y
    }

    fun getScreenWidth(conext: Context): Int {
        return getDisplaySize(conext).x
    }

    /**
     * Reads the default display's size in pixels from the WindowManager service.
     */
    @Suppress("DEPRECATION")
    private fun getDisplaySize(context: Context): Point {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        return size
    }
}
