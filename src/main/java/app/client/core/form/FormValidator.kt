/*
 * Checks the custom-field children of a form container and remembers one pass or fail per field
 * id. A screen can check the whole form once, update single fields as they are edited, and later
 * ask for overall validity without re-reading fields that already have a stored result.
 */
package app.client.core.form

import android.util.Patterns
import android.view.ViewGroup
import app.account.settings.CustomFieldView
import uk.co.valroro.disciple.core.kernel.model.value.ValueType

/**
 * Checks the custom-field views of a form (EditAccountActivity): a mandatory field needs text, a
 * number field a whole number (CustomFieldView.writeTo sends it as one) and a link field an address.
 * [validate] checks every field and keeps each one's state; [updateFieldState] re-checks one field
 * as it is edited and shows or clears its error; [isValid] reads the kept states.
 */
class FormValidator {

    /**
     * Maps a field id to its last result, true when acceptable; entries are never removed, so a
     * field that leaves the container keeps its entry.
     */
    private val fieldStates = HashMap<Int, Boolean>()

    fun validate(container: ViewGroup, showErrors: Boolean): Boolean {
        var valid = true
        fieldsOf(container).forEach { field ->
            val error = errorOf(field)
            fieldStates[field.customField.id] = error == null
            // Every field is checked even after a failure, so all states are stored and, with
            // showErrors, every bad field shows its message at once.
            if (error != null) valid = false
            if (showErrors && error != null) field.setErrorText(error)
        }
        return valid
    }

    fun updateFieldState(field: CustomFieldView) {
        val error = errorOf(field)
        fieldStates[field.customField.id] = error == null
        // A passing field gets its own helper text set again in place of the error.
        if (error != null) field.setErrorText(error) else field.setHelperText(field.getHelperText())
    }

    fun isValid(container: ViewGroup): Boolean =
        fieldsOf(container).all { fieldStates[it.customField.id] ?: (errorOf(it) == null) }

    private fun fieldsOf(container: ViewGroup): List<CustomFieldView> =
        (0 until container.childCount).mapNotNull { container.getChildAt(it) as? CustomFieldView }

    /** The message for a field whose text is not acceptable, null for one that is. */
    private fun errorOf(field: CustomFieldView): String? {
        val text = field.textInputLayout.editText?.text?.toString().orEmpty()
        // Blank text passes any value type unless the field is mandatory, so an optional number
        // field may stay empty.
        if (text.isBlank()) return if (field.customField.isMandatory) "Required" else null
        return when (field.customField.valueType) {
            // toBigIntegerOrNull accepts any length, so 12345678901234567890 passes, while 3.5 or
            // 1e3 gets the message.
            ValueType.NUMBER -> if (text.toBigIntegerOrNull() == null) "Enter a whole number" else null
            ValueType.URL -> if (!Patterns.WEB_URL.matcher(text.trim()).matches()) "Enter a web address" else null
            else -> null
        }
    }
}
