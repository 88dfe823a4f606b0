/*
 * Collapsing toolbar layout that reads one background attribute at construction and applies the
 * resolved color to itself and to both scrims.
 */
package uk.co.valroro.theme.widget.layout

import android.content.Context
import android.util.AttributeSet
import uk.co.valroro.gifting4women.R
import ui.style.themeOfView
import ui.style.withStyledAttributes
import com.google.android.material.appbar.CollapsingToolbarLayout

class DCollapsingToolbarLayout(context: Context, attrs: AttributeSet?) : CollapsingToolbarLayout(context, attrs) {
    init {
        readAttributes(attrs)
    }

    fun readAttributes(attrs: AttributeSet?) {
        context.withStyledAttributes(attrs, R.styleable.DCollapsingToolbarLayout) {
            if (it.hasValue(0)) {
                val backgroundColor = it.getString(0)!!
                // Values starting with # or @ resolve to the default color of their color state
                // list; any other string is parsed with toInt as a theme index and throws
                // NumberFormatException if it is not numeric.
                val color = if (backgroundColor.startsWith("#") || backgroundColor.startsWith("@")) {
                    it.getColorStateList(0)!!.defaultColor
                } else {
                    themeOfView(this@DCollapsingToolbarLayout).getColor(backgroundColor.toInt())
                }
                setBackgroundColor(color)
                setContentScrimColor(color)
                setStatusBarScrimColor(color)
            }
        }
    }
}
