/*
 * A Preference row that, on each bind, drops the divider above, uses the theme ripple background
 * and tints its title with post_tint rather than the post_text colour the other rows use.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import ui.style.themeOfContext
import ui.style.tintText
class LogoutPreference : Preference {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.isDividerAllowedAbove = false
        holder?.itemView?.setBackgroundDrawable(context.themeOfContext().getDrawableByName("post_background_ripple"))
        // The lookups are null-safe: if the holder or the title view is missing, no tint is
        // applied.
        val titleTextView: TextView? = holder?.itemView?.findViewById(android.R.id.title)
        titleTextView?.tintText(context.themeOfContext().getColorByName("post_tint"))
    }

}
