/*
 * Shows a chosen GIF in a comment media thumbnail: attachTo makes the thumbnail's image view
 * visible and loads gifResult.image into it, and the slot reports GIF as its analytics content
 * type.
 */
package app.comment.ui

import android.view.ViewGroup
import app.analytics.events.AnalyticsEvents
import app.image.glide.ImageLoader
import app.util.setVisible as show
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.gifting4women.R
import uk.co.valroro.helpers.RoundRectCornerImageView

class GifMediaItem(val gifResult: GifResult) : MediaSlot {

    override fun attachTo(mediaThumb: ViewGroup){
        val gifImageId = R.id.add_comment_gif_image
        mediaThumb.findViewById<RoundRectCornerImageView>(gifImageId)!!.show()
        // The same view is looked up again by id, and a missing view throws through !!; a null
        // image URL is passed on as an empty string.
        ImageLoader.loadUrl(mediaThumb.findViewById<RoundRectCornerImageView>(gifImageId)!!,
            gifResult.image ?: ""
        )

    }

    override fun getEmojiPanel(): AnalyticsEvents.CreatedContentType {
        return AnalyticsEvents.CreatedContentType.GIF
    }
}
