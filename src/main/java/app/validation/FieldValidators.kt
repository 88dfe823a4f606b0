/*
 * Validates sign-in and registration fields through one helper that sets or clears the field's
 * error, so a passing check also removes an earlier message. Email checks are handed to
 * EmailValidator.
 */
package app.validation

import android.widget.EditText
import app.mobile.main.validation.EmailValidator
import uk.co.valroro.gifting4women.R

/**
 * The checks of the sign-in and registration fields; a field that fails gets its error message.
 */
object FieldValidators {

    /** Registration asks for passwords of at least this many characters. */
    const val MIN_REGISTER_PASSWORD_LENGTH = 10

    fun isValidEmail(text: String?): Boolean = EmailValidator.isValidEmail(text)

    fun isEmailFieldValid(field: EditText): Boolean = EmailValidator.validateView(field)

    /** Logging in only needs some password. */
    fun isLoginPasswordValid(field: EditText): Boolean =
        check(field, field.text.isNotEmpty(), R.string.validation_password_empty)

    /**
     * The length counts every character, spaces included: 9 characters fail with the
     * short-password message and 10 pass.
     */
    fun isRegisterPasswordValid(field: EditText): Boolean =
        check(field, field.text.length >= MIN_REGISTER_PASSWORD_LENGTH, R.string.validation_password_short)

    private fun check(field: EditText, valid: Boolean, errorId: Int): Boolean {
        field.error = if (valid) null else field.context.getString(errorId)
        return valid
    }
}
