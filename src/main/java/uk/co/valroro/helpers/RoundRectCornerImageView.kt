/*
 * Draws its image clipped to a rounded rectangle that follows the view's current size.
 */
package uk.co.valroro.helpers

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import uk.co.valroro.gifting4women.R

/**
 * Image view clipped to a rectangle with rounded corners, as attachment thumbnails show; the radius
 * is R.dimen.round_rect_corner_radius.
 */
class RoundRectCornerImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * Read once at construction, in pixels, since getDimension converts the dimen.
     */
    private val radius = resources.getDimension(R.dimen.round_rect_corner_radius)
    private val path = Path()
    private val rect = RectF()

    /**
     * The path is rebuilt on every draw so it follows any size change, and path and rect are
     * reused so onDraw allocates nothing.
     */
    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // The clip is undone by restore, so only the image is rounded.
        val save = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
