/*
 * Matrix scaling is forced in init, and the image matrix is recomputed whenever the focus is set
 * or the frame changes, so the crop follows layout.
 */
package uk.co.valroro.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that fills its bounds and crops around a focus point given as fractions of the image
 * (0.5, 0.5 is the centre), keeping that point in view.
 */
class CropImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var focusX = 0.5f
    private var focusY = 0.5f

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setCropFocus(x: Float, y: Float) {
        focusX = x
        focusY = y
        updateMatrix()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // The superclass stores the new bounds first, so updateMatrix reads the updated width and
        // height.
        val changed = super.setFrame(l, t, r, b)
        updateMatrix()
        return changed
    }

    private fun updateMatrix() {
        val d = drawable ?: return
        val viewWidth = (width - paddingLeft - paddingRight).toFloat()
        val viewHeight = (height - paddingTop - paddingBottom).toFloat()
        val imageWidth = d.intrinsicWidth.toFloat()
        val imageHeight = d.intrinsicHeight.toFloat()
        if (viewWidth <= 0 || viewHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) return
        // The larger of the two ratios makes the image cover the whole content area, cropping the
        // other axis.
        val scale = maxOf(viewWidth / imageWidth, viewHeight / imageHeight)
        // the focus point goes to the view's centre, but the image never leaves a gap at an edge
        val dx = (viewWidth / 2 - focusX * imageWidth * scale).coerceIn(viewWidth - imageWidth * scale, 0f)
        // For example, a 200x100 area over a 100x100 image gives scale 2 and a 200x200 image;
        // focusY 0.5 gives 50 - 100 = -50, inside [-100, 0]; focusY 0 gives 50, clamped to 0;
        // focusY 1 gives -150, clamped to -100.
        val dy = (viewHeight / 2 - focusY * imageHeight * scale).coerceIn(viewHeight - imageHeight * scale, 0f)
        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, dy)
        }
    }
}
