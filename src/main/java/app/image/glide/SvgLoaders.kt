/*
 * Extension helpers that hand a URL or an SVG model string to Glide. The plain loaders put the
 * image into an ImageView. The SVG loaders set the tint option that SvgColorTranscoder reads and
 * request a Picture.
 */
package app.image.glide

import android.content.Context
import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun ImageView.loadInto(url: String) {
    Glide.with(context).load(url).into(this)
}

fun ImageView.loadIntoFitCenter(url: String) {
    Glide.with(context)
            .load(url)
            .fitCenter()
            .into(this)
}

/**
 * submit() has no view target and calls the listener on the thread that finished the load, so the
 * drawable is set through image.post on the view's thread; returning false keeps Glide's normal
 * completion.
 */
fun String.loadSvg(context: Context, @ColorInt tint: Int, image: ImageView) {
    Glide.with(context)
            .`as`(Picture::class.java)
            .set(SvgColorTranscoder.tintOption, tint)
            .listener(object : RequestListener<Picture> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Picture>?, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Picture?, model: Any?, target: Target<Picture>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    image.post { image.setImageDrawable(PictureDrawable(resource)) }
                    return false
                }

            })
            .load(this)
            .submit()
}

/**
 * Passes null on failure and the Picture on success, on the thread that finished the load, so
 * readyCallback must switch to the main thread itself before touching views.
 */
fun String.loadSvg(context: Context, @ColorInt tint: Int, readyCallback: (Picture?) -> Unit) {
    Glide.with(context)
            .`as`(Picture::class.java)
            .set(SvgColorTranscoder.tintOption, tint)
            .listener(object : RequestListener<Picture> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Picture>?, isFirstResource: Boolean): Boolean {
                    readyCallback.invoke(null)
                    return false
                }

                override fun onResourceReady(resource: Picture?, model: Any?, target: Target<Picture>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    readyCallback.invoke(resource)
                    return false
                }

            })
            .load(this)
            .submit()
}
