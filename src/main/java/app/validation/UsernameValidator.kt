/*
 * Turns the first failing rule into a localized message; isValid only asks whether errorFor found
 * none, so the rules live in one place.
 */
package app.validation

import android.content.res.Resources
import uk.co.valroro.gifting4women.R

/**
 * Checks a new display name: not blank, at most [maxLength] characters, and not the name the
 * member already has ([currentName]).
 */
class UsernameValidator(
    private val currentName: String?,
    private val maxLength: Int,
    private val resources: Resources
) {

    /** The reason the candidate cannot be saved, or null when it can. */
    fun errorFor(candidate: String?): String? {
        // Trims first, so a null, empty or all-space candidate counts as empty. The length check
        // and the comparison with currentName both use the trimmed text, for example "  Ann  " is
        // checked as "Ann".
        val name = candidate?.trim().orEmpty()
        return when {
            name.isEmpty() -> resources.getString(R.string.validation_display_name_empty)
            name.length > maxLength -> resources.getString(R.string.validation_display_name_long, maxLength)
            name == currentName -> resources.getString(R.string.validation_display_name_same)
            else -> null
        }
    }

    fun isValid(candidate: String?): Boolean = errorFor(candidate) == null
}
