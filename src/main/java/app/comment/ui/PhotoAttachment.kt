/*
 * Attaches a photo, given as a path string parsed as a URI, to a comment. attachTo shows a
 * thumbnail scaled to 256x256 in the group's image view. readContent copies the whole file into a
 * growable byte buffer.
 */
package app.comment.ui

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import app.analytics.events.AnalyticsEvents.CreatedContentType
import app.dialog2.BackgroundImages
import app.io.buffer.GrowableByteBuffer
import app.resources.ResourceIds
import app.util.setVisible as show
import uk.co.valroro.helpers.RoundRectCornerImageView
import java.io.InputStream

open class PhotoAttachment(val filePath: String) : Attachment {

    override val emojiPanel = CreatedContentType.Photo

    override fun attachTo(mediaThumb: ViewGroup) {
        // The image view must exist inside mediaThumb; the `!!` throws if it is missing.
        mediaThumb.findViewById<RoundRectCornerImageView>(ResourceIds.imageView)!!.run {
            show()

            val ctx = context
            val uri = Uri.parse(filePath)
            // scale it down to a small thumbnail
            setImageBitmap(BackgroundImages.loadScaledBitmap(ctx, uri, 256, 256))
        }
    }

    fun readContent(context: Context): GrowableByteBuffer {
        // Throws if the resolver returns null for the URI; the stream is closed after reading.
        var ins: InputStream = context.contentResolver.openInputStream(Uri.parse(filePath))!!
        val buf = GrowableByteBuffer()
        // Copies in 102400-byte chunks until read returns 0 or -1. A 250000-byte file takes two
        // full chunks, then 45200 bytes, then the end-of-stream read.
        val data = ByteArray(100 * 1024)
        ins.use {
            while (true) {
                val read = ins.read(data)
                if (read <= 0)
                    break
                buf.write(data, 0, read)
            }
        }
        buf.flush()
        return buf
    }

}
