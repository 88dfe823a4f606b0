/*
 * A preference category header that, on bind, turns off the dividers both above and below its row
 * and colours its title with the theme's wall_detail colour.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import ui.style.themeOfContext
import ui.style.tintText
class DisciplePreferenceCategory : PreferenceCategory {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        holder?.isDividerAllowedAbove = false
        holder?.isDividerAllowedBelow = false
        // No background is set here, unlike the other preferences in this package, so the header
        // keeps its default background.
        val titleTextView: TextView? = holder?.itemView?.findViewById(android.R.id.title)
        titleTextView?.tintText(context.themeOfContext().getColorByName("wall_detail"))
    }
}
