/*
 * A ListPreference whose row is restyled on every bind with the theme's ripple background and a
 * post_text title colour.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import ui.style.themeOfContext
import ui.style.tintText
class DiscipleListPreference : ListPreference {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        // Every step uses safe calls, so a null holder, or a layout without a title view, skips
        // the styling instead of failing.
        holder?.itemView?.setBackgroundDrawable(context.themeOfContext().getDrawableByName("post_background_ripple"))
        val titleTextView: TextView? = holder?.itemView?.findViewById(android.R.id.title)
        titleTextView?.tintText(context.themeOfContext().getColorByName("post_text"))
    }

}
