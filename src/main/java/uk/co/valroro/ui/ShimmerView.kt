/*
 * Draws a placeholder shape filled with a moving two-colour linear gradient, and keeps redrawing
 * itself to animate it. Construction reads two theme colours, lets styled attributes override both
 * colours and the shape, then fades the first colour. Each onDraw derives a phase from a clock
 * kept in the companion object, so every instance on screen shares one timeline. It then builds a
 * gradient shifted by that phase, paints the chosen shape and schedules the next invalidate.
 */
package uk.co.valroro.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import uk.co.valroro.gifting4women.R
import app.mediaplayer.notify.PreviewShape
import ui.style.themeOfView
import ui.style.withAlpha
import ui.style.withStyledAttributes
import app.mention.view.dpToPx
import kotlin.math.min

class ShimmerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Reused by every draw; onDraw replaces its shader each frame.
     */
    val p: Paint = Paint()
    var color1 = 0
    var color2 = 0
    var shimmerShape: PreviewShape = PreviewShape.OVAL

    /**
     * Returns defaultColor when the attribute is absent. A value containing "#" or "@" is read as
     * a colour state list, and its default colour is returned. Any other string is parsed with
     * toInt and passed to the theme's getColor, so a non-numeric string there throws
     * NumberFormatException.
     */
    private fun resolveColor(typedArray: TypedArray, attribute: Int, defaultColor: Int): Int {
        var result = defaultColor
        if (typedArray.hasValue(attribute)) {
            val stringValue = typedArray.getString(attribute)!!
            if (stringValue.contains("#") || stringValue.contains("@")) {
                // Color value
                val stateList = typedArray.getColorStateList(attribute)!!
                return stateList.defaultColor
            }
            // Theme color
            result = themeOfView().getColor(stringValue.toInt())
        }
        return result
    }

    init {
        setup(context, attrs, 0)
    }

    // Reads the theme defaults, then lets the styled attributes override them
    private fun setup(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Theme colours are read first so they act as the defaults passed to resolveColor below.
        color1 = themeOfView().getColorByName("wall_text")
        color2 = themeOfView().getColorByName("wall_background")

        context.withStyledAttributes(attrs, R.styleable.ShimmerView) {
            color1 = resolveColor(it, 0, color1)
            color2 = resolveColor(it, 1, color2)
            // The shape attribute is 1-based: 1 picks CIRCLE, 2 OVAL and 3 ROUND_RECT from
            // shapeList. When it is absent, the OVAL field default stays.
            if (it.hasValue(2)) {
                val index = it.getInt(2, 1)
                shimmerShape = shapeList[index - 1]
            }
        }

        // Applied after the overrides, so a first colour supplied by an attribute is also faded.
        color1 = color1.withAlpha(0.1f)
    }

    companion object {
        /**
         * Shared by all instances, so every shimmer runs in step; it is moved forward once more
         * than a period has passed.
         */
        private var lastFrameTime = System.currentTimeMillis()
        private var shimmerPeriod = 1000f
        var shapeList: List<PreviewShape> = listOf(
            PreviewShape.CIRCLE,
            PreviewShape.OVAL,
            PreviewShape.ROUND_RECT
        )
            private set
    }

    override fun onDraw(canvas: Canvas) {
        // Calculate shimmer phase
        val now = System.currentTimeMillis()
        // With 250 ms elapsed and a 1000 ms period, the phase is 0.25. The modulo keeps it below 1
        // even before lastFrameTime is reset.
        var phase = ((now - lastFrameTime) % shimmerPeriod) / shimmerPeriod
        val colors = intArrayOf(color1, color2, color1, color2)

        if(now - lastFrameTime > shimmerPeriod) {
            lastFrameTime = now
        }
        if(phase > 1f) {
            phase = 0f
        }

        val cy = height * 0.5f

        // The gradient spans three view widths and slides left as phase grows. At phase 0.25,
        // startX is -0.5 × width and endX is 2.5 × width, so the colour bands at stops 0, 0.33,
        // 0.66 and 1 shift across the view.
        val startX = -phase * 2f * width
        val endX = (3 - phase * 2f) * width
        // Set shimmer gradient
        val gradient = LinearGradient(startX, cy, endX, cy, colors, floatArrayOf(0f, 0.33f, 0.66f, 1f), Shader.TileMode.CLAMP)
        p.isDither = true
        p.shader = gradient

        when (shimmerShape) {
            PreviewShape.CIRCLE -> {
                canvas.drawCircle(width / 2f, height / 2f, min(width, height) / 2f, p)
            }
            PreviewShape.OVAL -> {
                // A corner radius of half the height gives a pill with fully rounded ends.
                canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), height / 2f, height / 2f, p)
            }
            PreviewShape.ROUND_RECT -> {
                val cornerRadius = dpToPx(5)
                canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), cornerRadius, cornerRadius, p)
            }
            else -> {
            }
        }

        // Asks for another draw about 16 ms later, so the animation keeps running for as long as
        // the view keeps being drawn.
        postDelayed({ invalidate() }, 16)
    }


}
