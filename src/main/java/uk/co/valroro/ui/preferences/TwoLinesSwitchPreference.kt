/*
 * A SwitchPreference that lets its title run to two lines. On bind, it removes both dividers and
 * sets the theme ripple background and the post_text title colour, then tints the switch thumb and
 * track by state.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import ui.style.themeOfContext
import ui.style.themeOfView
class TwoLinesSwitchPreference : SwitchPreference {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?) : super(context)

    /**
     * Unlike the other preferences in this package, holder is non-null here and is used without
     * safe calls.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val itemView = holder.itemView
        holder.isDividerAllowedAbove = false
        holder.isDividerAllowedBelow = false
        itemView.setBackgroundDrawable(itemView.themeOfView().getDrawableByName("post_background_ripple"))
        // The layout must contain a title view; if it is missing, the cast throws instead of the
        // styling being skipped.
        val textView = itemView.findViewById<View>(android.R.id.title) as TextView
        textView.setTextColor(itemView.themeOfView().getColorByName("post_text"))
        // Turning off single-line mode with a two-line cap lets a long title wrap once and then
        // stop.
        textView.isSingleLine = false
        textView.maxLines = 2

        val switchView: Switch? = holder.itemView.findViewById(android.R.id.switch_widget)
        if(switchView != null) {
            // The first matching state set wins: disabled gives gray, enabled and checked gives
            // post_tint, and enabled and unchecked gives gray.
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
            // The thumb and track get the same state order and colours, applied to their wrapped
            // drawables.
            DrawableCompat.setTintList(DrawableCompat.wrap(switchView.thumbDrawable), ColorStateList(states, thumbColors))
            DrawableCompat.setTintList(DrawableCompat.wrap(switchView.trackDrawable), ColorStateList(states, trackColors))
        }
    }

}
