/*
 * A plain Preference whose row, on each bind, drops the divider above and takes theme styling: the
 * ripple background, post_text for the title and post_detail for the summary.
 */
package uk.co.valroro.ui.preferences

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import ui.style.themeOfContext
import ui.style.tintText
class DisciplePreference : Preference {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        // Runs after super.onBindViewHolder so the theme values are applied over the base binding;
        // a null holder skips every step through the safe calls.
        holder?.isDividerAllowedAbove = false
        holder?.itemView?.setBackgroundDrawable(context.themeOfContext().getDrawableByName("post_background_ripple"))
        val titleTextView: TextView? = holder?.itemView?.findViewById(android.R.id.title)
        val summaryTextView: TextView? = holder?.itemView?.findViewById(android.R.id.summary)
        titleTextView?.tintText(context.themeOfContext().getColorByName("post_text"))
        summaryTextView?.tintText(context.themeOfContext().getColorByName("post_detail"))
    }

}
