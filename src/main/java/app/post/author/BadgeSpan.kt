/*
 * Draws a piece of text as a rounded pill badge, with an optional vector picture to its left, in
 * place of the characters it spans. The same width formula serves layout, through getSize, and
 * painting, through draw, so the space reserved matches the pill that is drawn. Colours are
 * applied crosswise: the pill is filled with textColor and the label is written in
 * backgroundColor.
 */
package app.post.author

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Picture
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.text.style.ReplacementSpan

class BadgeSpan(
    private val iconSize: Float,
    private val textSize: Float,
    private val textColor: Int,
    private val backgroundColor: Int,
    private val icon: Bitmap?,
    private val picture: Picture?
) : ReplacementSpan() {

    private val padding = 12
    private val cornerRadius = 15f
    private val textPaint: TextPaint = TextPaint()
    private val backgroundPaint: Paint = Paint()
    private val sizePaint: Paint = Paint()

    private fun measureWidth(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int
    ): Int {
        // Icon width scales the image to iconSize high and adds a 10px gap, and a picture, when
        // present, takes precedence over the bitmap. Example: a 20x10 picture at iconSize 36 gives
        // 82, so 50px of text measures 50 + 24 + 82 = 156.
        val iconWidth =
            icon?.let {
                (iconSize / it
                    .height) * it.width + 10
            } ?: 0f

        val pictureWidth = picture?.let {
            ((iconSize / it.height) * it.width) + 10
        } ?: iconWidth

        return paint.measureText(text, start, end).toInt() + (padding * 2) + pictureWidth.toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        textPaint.set(paint)
        backgroundPaint.set(paint)

        textPaint.textSize = textSize
        textPaint.color = backgroundColor
        backgroundPaint.textSize = textSize
        backgroundPaint.color = textColor
        sizePaint.textSize = textSize

        val width: Int = measureWidth(backgroundPaint, text, start, end)
        val height = textSize + (padding * 2)

        // The pill is textSize plus padding on each side and is centred in the line: with top 0,
        // bottom 60 and height 40 it spans 10 to 50.
        canvas.drawRoundRect(
            RectF(
                x,
                top + ((bottom - top) - height) / 2,
                x + width,
                bottom - ((bottom - top) - height) / 2
            ),
            cornerRadius,
            cornerRadius,
            backgroundPaint
        )

        // The picture is vertically centred and drawn left of the text
        val pictureWidth = picture?.let {
            val width = ((iconSize / it.height) * it.width)
            val description = RectF(
                x + padding,
                bottom - ((bottom - top) - iconSize) / 2 - iconSize,
                x + padding + width,
                bottom - ((bottom - top) - iconSize) / 2
            )
            val rect = Rect()
            description.roundOut(rect)
            canvas.drawPicture(it, rect)
            width
        } ?: 0f

        canvas.drawText(
            text,
            start,
            end,
            x + padding + pictureWidth + (if (picture != null) 10 else 0),
            y - 5.toFloat(),
            textPaint
        )
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Line metrics are read before textSize is changed, so line height follows the caller's
        // paint, and the passed paint is then left at the badge text size.
        fm?.let {
            paint.getFontMetricsInt(it)
            it.top = it.ascent
        }

        paint.textSize = textSize

        return measureWidth(
            paint,
            text,
            start,
            end
        )
    }
}
