/*
 * Shows and edits one custom profile field value inside a RelativeLayout, and sets the field up
 * according to its value type. inflateView must be called first. It inflates one of two layouts,
 * looks up the child views, then calls bindField, which sets the hint, the helper text, the
 * starting text and the input behaviour for that type. For DATE and MULTIPLE fields the visible
 * edit text cannot take focus, so taps hand focus to a hidden field whose focus listener opens a
 * date picker or a single-choice dialog. The picked value is written to customValue and to the
 * shown text. writeTo later turns the current text into a JSON property keyed by the field id.
 */
package app.account.settings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.util.hideKeyboard
import app.util.setTintColor
import app.util.setVisible
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import java.math.BigInteger
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.onFocusChange
import org.jetbrains.anko.singleLine
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.value.ValueType
import uk.co.valroro.gifting4women.R
import ui.style.colorWithAlpha
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import ui.style.themeOfContext

/**
 * customValue may be null; then picked dates and choices change only the shown text, myCalendar
 * and selectedValue. usePlainColours picks the layout and decides whether helper and error text go
 * to separate text views or to the TextInputLayout.
 */
class CustomFieldView constructor(
    context: Context,
    val customField: CustomUserField,
    val customValue: CustomValue?,
    val usePlainColours: Boolean
) :
    RelativeLayout(context) {

    /**
     * Holds the last label picked in the choice dialog. It preselects the dialog only when
     * customValue or its value is null.
     */
    private var selectedValue: String? = null
    /**
     * Assigned only in inflateView, so bindField, setErrorText and setHelperText throw if they are
     * called before it.
     */
    lateinit var textInputLayout: TextInputLayout
        private set
    private lateinit var textInputEditText: EditText
    private lateinit var focusableEditText: EditText
    var hintTextView: TextView? = null
    var helperTextView: TextView? = null
    var errorTextView: TextView?=null

    /**
     * Holds the date for DATE fields. It starts at the current time, is replaced by customValue's
     * parsed date when there is one, and is updated by the picker. writeTo sends this value, not
     * the shown text.
     */
    var myCalendar = Calendar.getInstance()
    /**
     * Set to the formatted starting value by bindField and stays "" until then.
     */
    private var originalValue: String? = ""

    /**
     * A null or empty original counts as "". For example, a field bound with no value whose text
     * is still "" is not changed.
     */
    fun hasChanged(): Boolean {
        val original = if (originalValue.isNullOrEmpty()) "" else originalValue
        return !original.equals(textInputEditText.text.toString())
    }

    fun bindField() {
        // A mandatory field gets a trailing asterisk, so a title of "Age" becomes "Age*".
        val fieldTitle = if (customField.isMandatory) "${customField.title}*" else customField.title
        textInputLayout.hint = fieldTitle
        hintTextView?.text = fieldTitle
        this.setHelperText(getHelperText())
        // This is null when there is no customValue, which leaves the edit text empty.
        val value = customValue?.formatValue(customField.valueType)
        originalValue = value
        textInputEditText.setText(value)
        when (customField.valueType) {
            ValueType.LONG -> {
                // The counter is switched off in every branch, so the maximum lengths set here are
                // never displayed.
                textInputLayout.counterMaxLength = 1000
                textInputLayout.isCounterEnabled = false
                // LONG text may wrap over several lines and capitalises sentences.
                textInputEditText.singleLine = false
                textInputEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
            ValueType.DATE -> {
                // The visible field is not focusable; focus on the hidden field opens the picker
                focusableEditText.isFocusable = true
                focusableEditText.isFocusableInTouchMode = true
                focusableEditText.isEnabled = true
                focusableEditText.onFocusChange { view: View, b: Boolean ->
                    if(b){
                        showDatePicker(context, customField)
                    }
                }
                textInputEditText.isFocusable = false
                textInputLayout.isCounterEnabled = false
                textInputEditText.setLines(1)
                // The first tap moves focus to the hidden field, and its listener opens the
                // picker. If that field already has focus, no focus change fires, so the click
                // opens the picker directly.
                textInputEditText.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        if(!focusableEditText.hasFocus()) {
                            focusableEditText.requestFocus()
                        } else {
                            showDatePicker(context, customField)
                        }
                    }
                })
               // Seeds the calendar from the stored date so the picker opens on it. With no date
               // the calendar keeps the current time.
               val dateInstance = if (customValue == null) null else customValue.parseDate()
               if (dateInstance != null) {
                   myCalendar.setTime(dateInstance);
               }
            }
            ValueType.MULTIPLE -> {
                focusableEditText.isEnabled = true
                focusableEditText.isFocusable = true
                focusableEditText.isFocusableInTouchMode = true
                focusableEditText.onFocusChange { view: View, b: Boolean ->
                    if(b){
                        showChoiceDialog(context, customValue, customField)
                    }
                }
                textInputLayout.isCounterEnabled = false
                textInputEditText.isFocusable = false
                // Same routing as the DATE branch, but it opens the choice dialog.
                textInputEditText.setOnClickListener(object : OnClickListener{
                    override fun onClick(view: View?) {
                        if(!focusableEditText.hasFocus()) {
                            focusableEditText.requestFocus()
                        } else {
                            showChoiceDialog(context, customValue, customField)
                        }
                    }
                })
                textInputEditText.setLines(1);
            }
            ValueType.NUMBER -> {
                textInputLayout.isCounterEnabled = false
                textInputLayout.counterMaxLength = 15
                // Only digits can be typed, which keeps the BigInteger parse in writeTo working
                // for typed input.
                textInputEditText.setInputType(InputType.TYPE_CLASS_NUMBER)
                textInputEditText.setMaxLines(1)
                textInputEditText.setLines(1)
            }
            ValueType.SHORT -> {
                textInputLayout.isCounterEnabled = false
                textInputLayout.counterMaxLength = 60
                textInputEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES)
                textInputEditText.setMaxLines(1)
                textInputEditText.setLines(1)
            }
            ValueType.URL -> {
                textInputLayout.isCounterEnabled = false
                textInputLayout.counterMaxLength = 1000
                // URL text gets no automatic capitalisation, unlike SHORT and LONG.
                textInputEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                textInputEditText.setMaxLines(1)
                textInputEditText.setLines(1)
            }
            else -> {}
        }
    }

    /**
     * Covers three cases: private and optional, private and mandatory, and public. The public case
     * returns a single space, so in plain-colour mode the helper view is hidden.
     */
    fun getHelperText() : String {
        return if(!customField.isPublic && !customField.isMandatory) {
            "Not displayed on your profile"
        } else if(!customField.isPublic && customField.isMandatory) {
            "*Required. Not displayed on your profile."
        } else {
            " "
        }
    }

    fun inflateView() {

        val superParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        val layoutToInflate = if(usePlainColours) R.layout.profile_edit_text_input_plain_colours else R.layout.profile_edit_text_input
        // The view is inflated with no parent, so the XML root's layout parameters are not
        // applied. That is why superParams is set explicitly below.
        val view: View = View.inflate(context, layoutToInflate, null)
        errorTextView = view.findViewById(R.id.textinput_error) as TextView?
        textInputLayout = view.findViewById<TextInputLayout>(R.id.text_input_layout)!!
        textInputEditText = view.findViewById<EditText>(R.id.text_input_edittext)!!
        focusableEditText = view.findViewById<EditText>(R.id.focusable_et)!!
        hintTextView = view.findViewById(R.id.tv_hint) as TextView?
        helperTextView = view.findViewById(R.id.tv_helper) as TextView?
        errorTextView?.let { it.horizontalPadding = 7 }
        if(usePlainColours) {
            textInputEditText.setTintColor(themeOfContext(textInputEditText.context).getColor("post_detail").colorWithAlpha(0.20f))

        }
        superParams.addRule(CENTER_HORIZONTAL)
        view.layoutParams = superParams
        // Binding before addView means the child is attached with its text and listeners already
        // in place.
        this.bindField()
        this.addView(view)
    }

    /**
     * Works only on DATE fields that already show text, so an empty date stays empty. The text
     * becomes the locale's short date from myCalendar; for example, 3 March 2021 shows as 3/3/21
     * in a US locale.
     */
    fun formatDateText() {
        if(customField.valueType == ValueType.DATE && !textInputEditText.text.isNullOrEmpty()) {
            val dateInstance = DateFormat.getDateInstance(DateFormat.SHORT)
            textInputEditText.setText(dateInstance.format(myCalendar.getTime()))
        }
    }

    private fun showDatePicker(context: Context,customField: CustomUserField) {
        hideKeyboard(this)
        // Reloads myCalendar from customValue on every opening. The year, month and day read below
        // become the picker's initial selection.
        val dateInstance = if(customValue == null) null else customValue.parseDate()
        if(dateInstance != null) myCalendar.setTime(dateInstance);
        val datePicker = DatePickerDialog.newInstance(
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    // monthOfYear is passed straight to Calendar.MONTH, which counts January as 0.
                    // The initial values are read from the same fields, so both directions use the
                    // same numbering.
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    myCalendar.set(Calendar.MONTH, monthOfYear)
                    myCalendar.set(Calendar.YEAR, year)
                    customValue?.setDate(myCalendar.getTime())
                    val dateInstance = DateFormat.getDateInstance(DateFormat.SHORT)
                    textInputEditText.setText(dateInstance.format(myCalendar.time))
                }
            },
            myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)

        )
        // Cancelling empties the shown text, so writeTo sends null, and sets customValue's date to
        // now. myCalendar keeps its last value.
        datePicker.setOnCancelListener {
            customValue?.setDate(Calendar.getInstance().time)
            textInputEditText.setText("")
        }
        (context as FragmentActivity).supportFragmentManager.let {
            datePicker.show(it, "Datepickerdialog")
        }
    }

    fun showChoiceDialog(context: Context, customValue: CustomValue?, customField: CustomUserField) {
        hideKeyboard(this)
        // If choices is null the dialog lists nothing.
        val choicesDialog = customField.choices?.map { it.label }?.toTypedArray() ?: emptyArray()
        val builder = AlertDialog.Builder(context).apply {
            setTitle(customField.title)
        }
        // Preselects the label equal to the stored value. With no match, indexOf gives -1 and the
        // first item is used. For example, "Blue" against ["Red","Green"] highlights "Red".
        var checkedItem = choicesDialog.indexOf(customValue?.value ?: selectedValue)
        if (checkedItem < 0) checkedItem = 0
        builder.setSingleChoiceItems(choicesDialog,checkedItem,object :DialogInterface.OnClickListener{
            // A pick updates selectedValue, customValue.value and the shown text together, then
            // closes the dialog.
            override  fun onClick(di: DialogInterface, i: Int) {
                checkedItem = i
                selectedValue = choicesDialog.get(i)
                customValue?.value = selectedValue!!
                textInputEditText.setText(selectedValue)
                di.dismiss()
            }
        })
        val alertDialog = builder.create()
        // Only optional fields get Clear. It empties the shown text alone, which makes writeTo
        // send null, and it leaves customValue.value and selectedValue as they were.
        if(customField.isMandatory == false) {
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Clear", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    textInputEditText.setText("")
                }
            })
        }
        alertDialog.show()
    }

    /**
     * Blank or whitespace-only text is written as a JSON null under the field id.
     */
    fun writeTo(result: JsonObject) {
        val key = customField.id
        val text = textInputEditText.text.toString()
        if (text.isBlank()) {
            result.add(key.toString(), null)
        } else if (customField.valueType == ValueType.NUMBER) {
            // NUMBER text is parsed as a whole number, so "0042" is sent as 42. Text that is not
            // an integer makes BigInteger throw NumberFormatException.
            result.addProperty(key.toString(), BigInteger(text))
        }else if (customField.valueType == ValueType.DATE) {
            // The sent date comes from myCalendar, not from the shown text, so the two must be
            // kept in step; for example 3 March 2021 is sent as "2021-03-03", in Latin digits
            // whatever the device's locale.
            val format1 = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val value = format1.format(myCalendar.getTime())
            result.addProperty(key.toString(), value)
        }
        else {
            // All other types, MULTIPLE included, send the shown text unchanged.
            result.addProperty(key.toString(), textInputEditText.text.toString())
        }
    }

    /**
     * In plain-colour mode the error uses the same helperTextView as helper text, coloured red and
     * with a red tint on the field. A later setHelperText call replaces it and restores the theme
     * colours.
     */
    fun setErrorText(text: String) {
        if (usePlainColours) {
            textInputLayout.isErrorEnabled = false
            helperTextView?.setTextColor(textInputLayout.context.getColor(R.color.disciple_red))
            helperTextView?.setText(text)
            // Shown only when there is an error message to show.
            helperTextView?.setVisible(!text.isBlank())
            textInputEditText.setTintColor(textInputLayout.context.getColor(R.color.disciple_red))
        } else {
            textInputLayout.setError(text)
        }
    }

    /**
     * The listener goes on the visible edit text, not on the hidden field used by DATE and
     * MULTIPLE.
     */
    fun setFocusChangedListener(listener: OnFocusChangeListener) {
        textInputEditText.setOnFocusChangeListener(listener)
    }

    fun setHelperText(text: String) {
        if (usePlainColours) {
            helperTextView?.setTextColor(themeOfContext(textInputLayout.context).getColor("post_text"))
            helperTextView?.setText(text)
            // Shown only when there is helper text to show; the single space from getHelperText
            // leaves it hidden.
            helperTextView?.setVisible(!text.isBlank())
            textInputLayout.isHelperTextEnabled = false
            textInputEditText.setTintColor(themeOfContext(textInputEditText.context).getColor("post_detail").colorWithAlpha(0.20f))

        } else {
            textInputLayout.setHelperText(text)
        }
    }

    /**
     * Each call adds another watcher rather than replacing one. Watchers also fire for text set by
     * the picker, the choice dialog, Clear and bindField, if they were added before it ran.
     */
    fun setTextWatcher(textWatcher: TextWatcher) {
        this.textInputEditText.addTextChangedListener(textWatcher)
    }

}
