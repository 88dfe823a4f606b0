/*
 * Shows a dialog where the user types a new email address, passes each edit and the submit to
 * ChangeEmailViewModel, and redraws itself from the view model's state LiveData. The lazy view
 * model's factory reads accoutnRepository and settingsRepository, so those lateinit fields must be
 * set before viewModel is first touched. That first touch happens in onCreateDialog, after
 * onCreate has run the injector. Edits go to onEmailChanged, the submit button goes to
 * submitEmail, and handleState applies every resulting state. onResume and onPause create and
 * clear the view model's subscriptions.
 */
package app.changeemail

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import uk.co.valroro.gifting4women.R.id as ViewIds
import account.auth.AccountService2
import app.client.core.data.source.repository.settings.SettingsRepository
import app.logging.LogHub
import app.mobile.main.common.kernel.util.onError
import app.mobile.main.common.kernel.util.onValid
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.ui.fragment.CallbackDialogFragment
import app.mobile.main.validation.EmailValidator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.jetbrains.anko.onClick
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DTextInputEditText
import uk.co.valroro.theme.widget.text.DTextInputLayout
import uk.co.valroro.theme.widget.text.DTextView

class ChangeEmailDialogFragment : CallbackDialogFragment<String>() {

  companion object {
    private const val EMAIL_KEY = "email"

    /**
     * Stores the current email, which may be null, in the arguments; onCreateDialog copies it into
     * viewModel.email.
     */
    fun newInstance(email: String?) : ChangeEmailDialogFragment {
      return ChangeEmailDialogFragment().apply {
        arguments = Bundle().apply {
          putString(EMAIL_KEY, email)
        }
      }
    }
  }

  /**
   * The view model is built on first access, scoped to this fragment, and the factory lambda runs
   * only when no stored instance exists yet.
   */
  private val viewModel: ChangeEmailViewModel by lazy {
    ViewModelProviders.of(this, ViewModelFactory {
      ChangeEmailViewModel(requireActivity().application, accoutnRepository, settingsRepository)
    }).get(ChangeEmailViewModel::class.java)
  }

  /**
   * Lookups are deferred until rootView exists; the !! throws if the layout lacks the id.
   */
  private val subtitleView: TextView by lazy { rootView.findViewById<DTextView>(ViewIds.change_email_subtitle)!! }
  private val emailInput: TextInputEditText by lazy { rootView.findViewById<DTextInputEditText>(ViewIds.change_email_input)!! }
  private val emailLayout: TextInputLayout by lazy {
    rootView.findViewById<DTextInputLayout>(ViewIds.change_email_input_layout) as TextInputLayout
  }

  private val cancelButton: DRelativeLayout by lazy { rootView.findViewById<DRelativeLayout>(ViewIds.change_email_cancel)!! }
  private val submitButton: DRelativeLayout by lazy { rootView.findViewById<DRelativeLayout>(ViewIds.change_email_submit)!! }

  /**
   * Reading either field before it is assigned throws, and the view model factory reads both.
   */
  lateinit var accoutnRepository: AccountService2
  lateinit var settingsRepository: SettingsRepository

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    // This must come before setupViews, because the subtitle formats this email and onEmailChanged
    // compares input against it.
    viewModel.email = arguments?.getString(EMAIL_KEY)
    setupViews()
    setupListeners()
    // Sets the starting enabled state from the current input; the observer registered in
    // setupViews may later override it with the latest state.
    updateSubmitButton(EmailValidator.isValidEmail(emailInput.text.toString()))
    return dialog
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run here, before onCreateDialog first builds the view model from the injected fields.
    Injector.forFragment(this).component().inject(this)
  }

  override fun onPause() {
    super.onPause()
    // Clearing disposes any pending email update, so its result never reaches handleState.
    stopViewModel()
  }

  override fun onResume() {
    super.onResume()
    startViewModel()
  }

  override fun getLayoutId(): Int {
    return R.layout.dialog_change_email
  }

  private fun setupViews() {
    val grey7B = ColorStateList.valueOf(resources.getColor(R.color.fixed_color_grey_7B))

    emailInput.supportBackgroundTintList = grey7B
    // Delivers states only while the fragment is started, and delivers the current value when it
    // becomes active.
    viewModel.state.observe(this, Observer { handleState(it) })
    emailLayout.hint = getString(R.string.dialog_change_email_hint)
    subtitleView.text = getString(R.string.dialog_change_email_subtitle, viewModel.email)
    emailLayout.isCounterEnabled = false
    // Every edit is revalidated, producing a new Validated state.
    emailInput.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(text: Editable?) {
        viewModel.onEmailChanged(text)
      }
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })
  }

  private fun setupListeners() {
    // Validity is checked again here; the button stays disabled until an Error or Submitted state
    // arrives, which blocks duplicate requests.
    submitButton.onClick {
      val emailFromServer = emailInput.text.toString()
      if (EmailValidator.isValidEmail(emailFromServer)) {
        submitButton.isEnabled = false
        viewModel.submitEmail(emailFromServer)
      } else {
        LogHub.warn("ChangeEmailDialogFragment", "Username is not valid")
      }
    }

    cancelButton.onClick {
      dismiss()
    }
  }

  /**
   * Re-enables submit and shows a long toast; the Submitted branch also uses it for its success
   * message.
   */
  private fun showErrorToast(error: String) {
    submitButton.isEnabled = true
    Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
  }

  private fun startViewModel() {
    viewModel.initDisposables()
  }

  private fun stopViewModel() {
    viewModel.disposeSubscriptions()
  }

  private fun handleState(state: ChangeEmailState) {
    when (state) {
      is ChangeEmailState.Validated -> {
        setSubmitEnabled(state.enabled)
        // errorMessage is set only when the validator rejects the text, so re-entering the current
        // email disables submit without showing an error.
        state.errorMessage.onError { message ->
          emailLayout.error = message
          emailLayout.isErrorEnabled = true
        }
        state.errorMessage.onValid {
          emailLayout.isErrorEnabled = false
        }
      }

      is ChangeEmailState.Error -> {
        Toast.makeText(activity, state.message, Toast.LENGTH_LONG).show()
        setSubmitEnabled(true)
      }

      is ChangeEmailState.Submitted -> {
        // Hands the new email to whoever registered the callback, before the dialog closes.
        callback.call(state.email)
        val message = getString(R.string.change_email_without_confirmation, state.email)
        showErrorToast(message)
        dismiss()
      }
    }
  }

  private fun setSubmitEnabled(enable: Boolean) {
    submitButton.isEnabled = enable
  }

  /**
   * Uses null-safe lookups, so it does nothing when rootView or the button is absent.
   */
  private fun updateSubmitButton(enabled: Boolean) {
    rootView?.findViewById<DRelativeLayout>(ViewIds.change_email_submit)?.isEnabled = enabled
  }
}
