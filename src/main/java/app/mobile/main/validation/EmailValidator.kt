/*
 * Pairs a pure check of a text with one that also marks an EditText, setting its error to the
 * invalid-email string or clearing it to null.
 */
package app.mobile.main.validation

import android.util.Patterns
import android.widget.EditText
import uk.co.valroro.gifting4women.R

/**
 * Checks e-mail addresses typed by the user (the one EmailValidator: imports of
 * app.common.core.validation point here).
 */
object EmailValidator {

    /** True for a non-blank text in the form of an e-mail address. */
    fun isValidEmail(text: String?): Boolean =
        !text.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches()

    /** Checks the field's text; an invalid one gets the field's error message. */
    fun validateView(view: EditText): Boolean {
        val valid = isValidEmail(view.text?.toString())
        view.error = if (valid) null else view.context.getString(R.string.validation_email_invalid)
        return valid
    }
}
