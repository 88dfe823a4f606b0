/*
 * A SwitchPreference whose bind step removes both dividers and applies the theme ripple
 * background. It also tints the switch thumb and track by state, then colours the title with
 * post_text before calling setWrapText on it.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Switch
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import ui.style.themeOfContext
import util.view.text.setWrapText

class MultiLineSwitchPreference : SwitchPreference {
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.isDividerAllowedBelow = false
        holder?.isDividerAllowedAbove = false
        holder?.itemView?.setBackgroundDrawable(context.themeOfContext().getDrawableByName("post_background_ripple"))
        val titleTextView: TextView? = holder?.itemView?.findViewById(android.R.id.title)
        // The switch is tinted only when the bound layout holds a view with the platform
        // switch_widget id; otherwise the whole block is skipped.
        val switchView: Switch? = holder?.itemView?.findViewById(android.R.id.switch_widget)
        if(switchView != null) {
            // ColorStateList uses the first state set that matches, so order matters. A disabled
            // switch is gray even when checked, an enabled checked switch gets post_tint, and an
            // enabled unchecked one falls through to gray.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            )
            val thumbColors = intArrayOf(
                Color.GRAY, // If switch is not enabled
                context.themeOfContext().getColorByName("post_tint"),
                Color.GRAY
            )
            val trackColors = intArrayOf(
                Color.GRAY, // If switch is not enabled
                context.themeOfContext().getColorByName("post_tint"), // If switch is checked
                Color.GRAY
            )
            // The tint lists are set on the wrapped thumb and track drawables, and both use the
            // same state order and colours.
            DrawableCompat.setTintList(DrawableCompat.wrap(switchView.thumbDrawable), ColorStateList(states, thumbColors))
            DrawableCompat.setTintList(DrawableCompat.wrap(switchView.trackDrawable), ColorStateList(states, trackColors))
        }
        titleTextView?.setTextColor(context.themeOfContext().getColorByName("post_text"))
        titleTextView?.setWrapText(true)
    }
}
