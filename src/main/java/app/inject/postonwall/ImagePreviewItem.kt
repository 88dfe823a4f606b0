/*
 * Models the four kinds of media a post preview can hold: a video file, a picked image, a GIF with
 * its id and URL, and a live stream id. Video and image items take a Context, which they use to
 * resolve paths, make thumbnails, show a wrong-type toast, or read and re-encode the picked
 * content. GIF and stream items only carry ids and URLs.
 */
package app.inject.postonwall

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import app.dialog2.BitmapDecoder
import app.io.buffer.GrowableByteBuffer
import java.util.UUID
import uk.co.valroro.domain.wall.addpost.PostOnWallFragment
import uk.co.valroro.gifting4women.R

sealed class ImagePreviewItem {
    class VideoItem(private val context: Context, rawPath: String?, scheme: String?) : ImagePreviewItem() {
        val path: String = when {
            // When a scheme is given, the path comes from resolveFilePath, and a null result
            // throws here, so the item is never built.
            scheme != null -> PostOnWallFragment.resolveFilePath(rawPath, scheme, context)!!
            rawPath == null -> ""
            else -> rawPath
        }

        fun createThumbnail(): Bitmap? =
                ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)

        fun validateType(): Boolean {
            val isValid = PostOnWallFragment.isValidType(path)
            if (!isValid)
                Toast.makeText(context, R.string.post_file_wrong_type, Toast.LENGTH_SHORT).show()
            return isValid
        }
    }

    class ImageItem(val context: Context, val uri: String?) : ImagePreviewItem() {
        /**
         * Decoded on first read and then kept, so repeated binds reuse one bitmap.
         */
        val thumbnail by lazy { BitmapDecoder.decodeOriented(context, Uri.parse(uri), 256, 256) }
        /**
         * Random for each instance, so two items for the same uri still differ.
         */
        val uuid = UUID.randomUUID().toString()

        /**
         * Decodes the image, applies its rotation and encodes it as PNG; null if anything fails.
         */
        fun compressToPng(): GrowableByteBuffer? =
                try {
                    val parsedUri = Uri.parse(uri)
                    val bitmapSrc = context.contentResolver.openInputStream(parsedUri).use { BitmapFactory.decodeStream(it) }
                    val matrix = BitmapDecoder.getOrientationMatrix(context, parsedUri)
                    val bitmap = Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.width, bitmapSrc.height, matrix, true)
                    val stream = GrowableByteBuffer()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 85, stream)
                    bitmap.recycle()
                    bitmapSrc.recycle()
                    stream
                } catch (e: Exception) {
                    null
                }
    }

    class GifItem(val giphyId: String, val url: String) : ImagePreviewItem()

    class LiveStreamItem(val streamId: String) : ImagePreviewItem()
}
