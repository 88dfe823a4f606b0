/*
 * Lets the user edit a set of custom profile fields and sends the edited values to the account
 * repository. A caller builds the extras with createArguments. onCreate reads them back, builds
 * one CustomFieldView per field paired with its matching value, and wires up the save button. Each
 * text change revalidates that field and recomputes the save button, which is enabled only when
 * the form is valid and at least one field has changed. Saving gathers every field view's output
 * into one JSON object, shows the progress bar, and then either shows an error toast or closes the
 * screen. Pressing back asks for confirmation only when some field has changed.
 */
package uk.co.valroro.domain.account

import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.account.settings.CustomFieldView
import app.home.HomeActivity
import app.scope.ui.ComponentProvider
import app.dialog2.DialogButton
import app.dialog2.DialogHelper
import app.dialog2.ToastFactory
import app.client.core.form.FormValidator
import app.actionbar.ActionBarSettings as ToolbarSettings
import app.util.ViewUtils
import com.google.gson.JsonObject
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.onClick
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.gifting4women.R

class EditAccountActivity : HomeActivity() {

    /**
     * The initial check, the per-field updates and the save click all use this one validator.
     */
    private var formValidator = FormValidator()
    /**
     * These lists are replaced by readIntentExtras when the extras carry them. Otherwise they stay
     * empty, and no field views are built.
     */
    private var customValues: ArrayList<CustomValue> = ArrayList()
    private var customFields: ArrayList<CustomUserField> = ArrayList()

    private lateinit var fieldsContainer: LinearLayout
    private lateinit var progressBar: CircleProgressBar
    private lateinit var saveButton: TextView

    companion object {

        /**
         * The keys "values" and "fields" must match the ones read in readIntentExtras.
         */
        fun createArguments(
                customValues: ArrayList<CustomValue>,
                customFields: ArrayList<CustomUserField>): Bundle {
            val args = Bundle()
            args.putParcelableArrayList("values", customValues)
            args.putParcelableArrayList("fields", customFields)
            return args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val container = findViewById<ViewGroup>(R.id.container)
        LayoutInflater.from(this).inflate(R.layout.activity_profile_edit, container, true)

        ComponentProvider.get(this)
                .component()
                .inject(this)

        mediaHelper.bindViews(this)
        saveButton = findViewById(R.id.profile_save_button)!!
        // Must run before the loop below, because customFields stays empty until the extras are
        // read.
        readIntentExtras()
        fieldsContainer = findViewById(R.id.profile_edit_container)!!
        progressBar = findViewById(R.id.progress_bar)!!
        fieldsContainer.onClick { it?.let { ViewUtils.hideKeyboard(it) } }
        saveButton.onClick {
            it?.let { ViewUtils.hideKeyboard(it) }
            // An invalid form shows the generic error toast instead of saving.
            if (formValidator.validate(fieldsContainer, false)) {
                saveCustomValues()
            } else {
                showGenericError()
            }
        }
        // Clears the container, then adds one view per field in the order of customFields.
        fieldsContainer.removeAllViews()
        customFields.forEach {
            val fieldNameView = createFieldView(it)
            fieldsContainer.addView(fieldNameView)
        }
        mediaHelper.applySettings(this, ToolbarSettings.initStandard(getString(R.string.profile_edit)))
        // Runs only after the views exist, because both the validation and hasChanges scan the
        // container's children.
        initSaveButtonState()
    }

    /**
     * Differs from updateSaveButtonState only in calling validate instead of isValid.
     */
    fun initSaveButtonState() {
        val canSave = formValidator.validate(fieldsContainer, false)
        val hasChanges = hasChanges()
        saveButton.isEnabled = canSave && hasChanges
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val childCount = fieldsContainer.childCount
        (0..childCount).forEach { i ->
            val child = fieldsContainer.getChildAt(i)
            // Only CustomFieldView children have their date text reformatted; other children are
            // skipped.
            if (child is CustomFieldView) {
                child.formatDateText()
            }
        }
    }

    fun createFieldView(field: CustomUserField): View {
        // findLast means that if several values share this field id, the last one in the list
        // wins. If none match, the view gets null.
        val value = customValues.findLast { it?.fieldId == field.id }
        val fieldView = CustomFieldView(this, field, value, usePlainColours = false)
        fieldView.inflateView()
        fieldView.setTextWatcher(object : TextWatcher {

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // Runs on every edit. The field's own validation state is updated first, then the
            // button state is recomputed over the whole container.
            override fun afterTextChanged(s: Editable?) {
                formValidator.updateFieldState(fieldView)
                updateSaveButtonState()
            }
        })
        return fieldView
    }

    fun updateSaveButtonState() {
        val canSave = formValidator.isValid(fieldsContainer)
        val hasChanges = hasChanges()
        saveButton.isEnabled = canSave && hasChanges
    }

    /**
     * Scans every child without stopping at the first change. Returns true if any CustomFieldView
     * reports a change, and false for an empty container.
     */
    fun hasChanges(): Boolean {
        var hasChanges = false
        val childCount = fieldsContainer.childCount
        for (i in 0..(childCount - 1)) {
            val child = fieldsContainer.getChildAt(i)
            if (child is CustomFieldView && child.hasChanged()) {
                hasChanges = true
            }
        }
        return hasChanges
    }

    fun showGenericError() {
        // Hides the progress bar, so the form can be used again after a failed save.
        setLoading(false)
        val message = getString(R.string.error_generic)
        ToastFactory().makeToast(this, message, false, false).show()
    }

    fun finishEditing() {
        setLoading(false)
        finish()
    }

    fun saveCustomValues() {
        // Each field view writes its entry into this object. The result is then wrapped under
        // "values", giving {"values": {...}}.
        val obj = JsonObject().apply {
            var child : View
            val childCount = fieldsContainer.childCount
            for ( i in 0..(childCount - 1)) {
                child = fieldsContainer.getChildAt(i)
                if (child is CustomFieldView) {
                    child.writeTo(this)
                }
            }
        }
        val customValues = JsonObject()
        customValues.add("values", obj)
        setLoading(true)
        // Observed on the main thread because both branches touch views. The first lambda of fold
        // shows the error; the second closes the screen.
        accountRepository.updateCustomUserValues(customValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateResult ->
                    updateResult.fold({ showGenericError() }, { finishEditing() })
                }
    }

    fun readIntentExtras() {
        val extras = intent.extras
        if (extras != null) {
            val postNewValues = extras.getParcelableArrayList<CustomValue>("values")
            val postNewFields = extras.getParcelableArrayList<CustomUserField>("fields")
            // If either list is missing, the empty default from construction is kept.
            if (postNewValues != null) {
                customValues = postNewValues
            }
            if (postNewFields != null) {
                customFields = postNewFields
            }
        }
    }

    override fun onBackPressed() {
        val hasChanges = hasChanges()
        if (!hasChanges) {
            ViewUtils.hideKeyboard(fieldsContainer)
            // Posting the default back handling onto the container's queue lets the keyboard-hide
            // call run before the activity closes.
            fieldsContainer.post { super.onBackPressed() }
        } else {
            // Only a confirm button is supplied. Pressing it runs the same back path as the
            // no-changes case.
            val discardChanges = DialogButton("Ok", View.OnClickListener {
                ViewUtils.hideKeyboard(fieldsContainer)
                fieldsContainer.post { super.onBackPressed() }
            })
            DialogHelper.showMessageWithButton(this, "Discard changes?", "Changes haven't been saved. Do you wish to continue?",
                    discardChanges)
        }
    }

    /**
     * Left empty, so this screen shows no live stream banner.
     */
    override fun showLiveStreamBanner(liveNow: Boolean, streamId: String) {
    }

    /**
     * Only toggles the progress bar; the save button stays enabled while loading.
     */
    fun setLoading(loading: Boolean) {
        val visibility = if (loading) View.VISIBLE else View.GONE
        progressBar.visibility = visibility
    }
}
