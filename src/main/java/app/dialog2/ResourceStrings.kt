package app.dialog2

import android.content.res.Resources
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * Plain and plural strings from the app resources. StringProvider is this class under another
 * name: its callers import it as `ResourceStrings as StringProvider`.
 */
class ResourceStrings(private val resources: Resources) {

    /**
     * Passing -1 turns off the zero-value empty text, so zero uses the plural form.
     */
    fun getQuantityString(@PluralsRes pluralId: Int, value: Int): String {
        return getQuantityStringOrEmpty(pluralId, value, -1)
    }

    /**
     * The plural text must hold one string placeholder for the compact number; the raw value still
     * chooses the plural form.
     */
    fun getQuantityStringOrEmpty(@PluralsRes pluralId: Int, value: Int, @StringRes emptyTextId: Int): String {
        return if (value == 0 && emptyTextId > -1) {
            resources.getString(emptyTextId)
        } else {
            val formattedNumber = CompactNumberFormatter.formatCompact(value.toLong())
            val formattedText = resources.getQuantityText(pluralId, value).toString()
            String.format(formattedText, formattedNumber)
        }
    }

    fun getString(@StringRes resource: Int): String = resources.getString(resource)

}
