package app.comment.ui

import android.content.Context
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.Toast
import app.analytics.events.AnalyticsEvents.CreatedContentType
import app.resources.ResourceIds
import app.util.setVisible as show
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment
import uk.co.valroro.gifting4women.R
import uk.co.valroro.helpers.RoundRectCornerImageView
import java.io.File

class VideoAttachment(val filePath: String) : Attachment {

    override val emojiPanel = CreatedContentType.Video

    override fun attachTo(mediaThumb: ViewGroup) {
        mediaThumb.findViewById<RoundRectCornerImageView>(ResourceIds.imageView)!!.run {
            show()
            val path = if (filePath.contains("://")) filePath else "file://$filePath"
            val ctx = context
            val realPath = PostOnWallFragment.resolveFilePath(filePath, path, ctx)
            if (realPath != null) {
                // The thumbnail is built from the resolved path, not from the URI string.
                setImageBitmap(ThumbnailUtils.createVideoThumbnail(realPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND))
            } else {
                Toast.makeText(mediaThumb.context, R.string.error_attachment_image, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun toFile(context: Context): File {
        val path = if (filePath.contains("://")) filePath else "file://$filePath"
        val realPath = PostOnWallFragment.resolveFilePath(filePath, path, context)
        val file = File(realPath)
        return file
    }

}
