/*
 * Display row holding the raw value for clicks, the formatted text, and flags for visibility, icon
 * and link styling.
 */
package app.account.header

data class WidgetCustomField(val value: String,
                             val name: String,
                             val public: Boolean,
                             val iconUrl: String?,
                             val prettyString: String?,
                             val isUrl: Boolean)
