/*
 * Decodes images from resources and content URIs at a reduced size, applies the orientation matrix
 * from BitmapDecoder.readExifMatrix, and blurs a resource image with RenderScript for use as a
 * view background. The sampled decoders make two passes with the same Options. A bounds-only
 * decode fills in the image size, calculateInSampleSize picks a power-of-two divisor, and a second
 * decode builds the smaller bitmap. The colour helpers turn a percentage resource into the alpha
 * byte of an overlay tint.
 */
package app.dialog2

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.widget.ImageView
import uk.co.valroro.gifting4women.R

class BackgroundImages {

    companion object {

        /**
         * Keeps the colour's RGB bits and replaces its top byte with the alpha. For example,
         * colour 0xFF336699 with an alpha resource of 50 gives 127, or 0x7F, so the result is
         * 0x7F336699.
         */
        fun getColorWithAlpha(resources: Resources, colorId: Int, alphaId: Int): Int {
            val baseColor = resources.getColor(colorId)
            val alpha = resources.getInteger(alphaId)
            return toAlphaByte(alpha) shl 24 or (baseColor and 0x00ffffff)
        }

        fun getColorWithAlphaValue(resources: Resources, baseColor: Int, alphaId: Int): Int {
            val alpha = resources.getInteger(alphaId)
            return toAlphaByte(alpha) shl 24 or (baseColor and 0x00ffffff)
        }

        /**
         * Stays 1 when the image already fits the request; otherwise it doubles while both halved
         * sides, divided by the factor, still meet the request. For 4000x3000 against 1000x750 it
         * goes 1, 2, 4 and stops, so the decode comes out at 1000x750.
         */
        fun calculateInSampleSize(options: BitmapFactory.Options,
                                  reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            if (height > reqHeight || width > reqWidth) {
                val halfHeight = height / 2
                val halfWidth = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        /**
         * Options is shared by both passes, so inJustDecodeBounds has to be reset before the
         * second decode, or no pixels are returned.
         */
        fun decodeSampledResource(res: Resources, resId: Int,
                                  reqWidth: Int, reqHeight: Int): Bitmap {

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeResource(res, resId, options)

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false

            return BitmapFactory.decodeResource(res, resId, options)
        }

        /**
         * The stream is opened twice because the bounds pass consumes the first one and closes it
         * through use.
         */
        fun decodeSampledUri(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
            var input = context.contentResolver.openInputStream(uri)

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            input.use { BitmapFactory.decodeStream(it, null, options) }

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            input = context.contentResolver.openInputStream(uri)
            options.inJustDecodeBounds = false

            return input.use { BitmapFactory.decodeStream(it, null, options) }
        }


        fun loadBitmapFromUri(context: Context, uri: Uri): Bitmap? {
            val input = context.contentResolver.openInputStream(uri)
            val source = input.use { BitmapFactory.decodeStream(it) } ?: return null

            // Get EXIF data and perform necessary bitmap transformation
            val matrix = BitmapDecoder.readExifMatrix(context, uri)
            val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            // createBitmap can return the source itself, so the source is recycled only when a new
            // bitmap was made.
            if (bitmap != source) {
                source.recycle()
            }
            return bitmap
        }

        fun loadScaledBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap? {
            val source = decodeSampledUri(context, uri, width, height)

            return if (source != null) {
                // Get EXIF data and perform necessary bitmap transformation
                val matrix = BitmapDecoder.readExifMatrix(context, uri)
                val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
                if (bitmap != source) {
                    source.recycle()
                }
                bitmap
            } else {
                null
            }
        }

        fun setBlurredBackground(view: ImageView?, resourceId: Int, context: Context) {
            val pixelHeight = context.resources.getDimension(R.dimen.action_bar_height).toInt()
            // Both target sides come from the same ScreenMetrics call, so the sampled decode aims
            // at a square.
            val scaledBmWidth = ScreenMetrics.percentOfScreenHeight(30, pixelHeight)
            val scaledBmHeight = ScreenMetrics.percentOfScreenHeight(30, pixelHeight)

            val radius = 7.5f
            val bitmap = decodeSampledResource(context.resources, resourceId, scaledBmWidth, scaledBmHeight)
            val outputBitmap = Bitmap.createBitmap(bitmap)

            // Set up RenderScript
            val rs = RenderScript.create(context)
            // U8_4 means four 8-bit channels per pixel, matching the allocations built from the
            // bitmaps.
            val intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val tmpIn = Allocation.createFromBitmap(rs, bitmap)
            val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)

            // Set up intrinsic blur script
            intrinsicBlur.setRadius(radius)
            intrinsicBlur.setInput(tmpIn)
            // The blur runs from tmpIn into tmpOut and copyTo moves the result into outputBitmap.
            // Everything RenderScript created is then destroyed to free native memory.
            intrinsicBlur.forEach(tmpOut)
            tmpOut.copyTo(outputBitmap)
            tmpIn.destroy()
            tmpOut.destroy()
            intrinsicBlur.destroy()
            rs.destroy()
            // The result becomes the view's background, not its image; with a null view the decode
            // and blur still run.
            view?.background = BitmapDrawable(context.resources, outputBitmap)
        }

        fun setBackgroundWithOverlay(context: Context, drawableId: Int, colorId: Int, alphaId:Int, backgroundImage: ImageView, backgroundOverlayImage: ImageView) {
            // Only bitmap drawables are blurred and get a visible tinted overlay. Any other
            // drawable is shown unchanged, and the overlay holds the same drawable but stays
            // invisible.
            if (context.resources.getDrawable(drawableId) is BitmapDrawable) {
                setBlurredBackground(backgroundImage, drawableId, context)
                backgroundOverlayImage.setImageDrawable(ColorDrawable(BackgroundImages.getColorWithAlpha(context.resources, colorId, alphaId)))
                backgroundOverlayImage.visibility = View.VISIBLE
            } else {
                backgroundImage.setImageResource(drawableId)
                backgroundOverlayImage.setImageDrawable(context.resources.getDrawable(drawableId))
                backgroundOverlayImage.visibility = View.INVISIBLE
            }
        }

        /**
         * Maps a 0-100 percentage to 0-255 with truncation: 100 gives 255, and 50 gives 127.5, cut
         * to 127.
         */
        fun toAlphaByte(alpha: Int): Int {
            return (alpha.toFloat() * 255.0f / 100.0f).toInt()
        }
    }


}
