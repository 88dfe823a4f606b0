/*
 * Dialog for editing a username that validates the text as it is typed and asks
 * ChangeNameViewModel to save it. onCreate injects the repositories, which the lazy viewModel
 * factory reads. onCreateDialog then subscribes to state and messages, reads the current name from
 * the arguments and builds the views. The order matters because setupViews needs username, and the
 * validator it creates is used right after. Each emitted state goes to render: Validated sets the
 * save button and the error or helper text, Failed shows a toast, and Saved hands the value to the
 * callback and closes the dialog.
 */
package app.inject.settings.notifications

import account.auth.AccountService2
import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import app.core.kernel.ifNotNull
import app.core.kernel.ifNull
import app.client.core.data.source.repository.settings.SettingsRepository
import app.scope.ui.ViewModelFactory
import app.scope.ui.injector
import app.dialog2.DialogHelper
import app.logging.LogHub
import uk.co.valroro.gifting4women.R.id as ResourceIds
import app.ui.fragment.CallbackDialogFragment
import app.validation.UsernameValidator
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer
import javax.inject.Inject
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import rx.subscriptions.CompositeSubscription
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.layout.DRelativeLayout
import uk.co.valroro.theme.widget.text.DTextInputEditText
import uk.co.valroro.theme.widget.text.DTextInputLayout
import uk.co.valroro.theme.widget.text.DTextView
import org.jetbrains.anko.onClick

class ChangeNameDialogFragment : CallbackDialogFragment<String>() {

    companion object {
        /**
         * The same key writes the argument in newInstance and reads it back in onCreateDialog.
         */
        val Key = "username"

        /**
         * A null name is stored as is; setupViews then puts empty text in the input with the
         * cursor at 0.
         */
        fun newInstance(currentUserName: String?): ChangeNameDialogFragment
                = ChangeNameDialogFragment().apply {
            arguments = Bundle().apply {
                putString(Key, currentUserName)
            }
        }
    }

    /**
     * Each view is looked up on first access, so the first use must come after rootView holds the
     * inflated layout.
     */
    private val subtitleView: DTextView by lazy { rootView.findViewById<DTextView>(ResourceIds.dialogSubtitle)!! }
    private val usernameInput: DTextInputEditText by lazy { rootView.findViewById<DTextInputEditText>(ResourceIds.usernameInput)!! }
    private val usernameLayout: DTextInputLayout by lazy { rootView.findViewById<View>(ResourceIds.usernameInputLayout) as DTextInputLayout }

    private val cancelButton: DRelativeLayout by lazy { rootView.findViewById<DRelativeLayout>(ResourceIds.cancelButton)!! }
    private val saveButton: DRelativeLayout by lazy { rootView.findViewById<DRelativeLayout>(ResourceIds.saveButton)!! }
    private val counterView: DTextView by lazy { rootView.findViewById<DTextView>(ResourceIds.characterCounter)!! }

    private val subscriptions = CompositeSubscription()

    private var messagesDisposable: Disposable? = null

    /**
     * The factory lambda runs only when the ViewModel is first created, and it reads the lateinit
     * repositories, so this must not be touched before inject in onCreate. ViewModelProviders
     * keeps one instance per fragment across configuration changes.
     */
    private val viewModel: ChangeNameViewModel by lazy {
        val factory = ViewModelFactory {
            ChangeNameViewModel(requireActivity().application, settingsRepository, accountRepository)
        }
        ViewModelProviders.of(this, factory).get(ChangeNameViewModel::class.java)
    }

    @Inject
    lateinit var settingsRepository: SettingsRepository

    @Inject
    lateinit var accountRepository: AccountService2

    /**
     * Created in setupViews; the later `!!` uses depend on setupViews having already run.
     */
    private var usernameValidator: UsernameValidator? = null

    private var username: String? = null

    override fun getLayoutId(): Int = R.layout.dialog_change_name

    private fun observeViewModel() {

        val colorStates = ColorStateList.valueOf(resources.getColor(R.color.fixed_color_grey_7B))
        usernameInput.supportBackgroundTintList = colorStates

        // This runs before the input has text, so the counter first reads "0/26". The setText in
        // setupViews then fires the watcher, which refreshes it.
        updateCounter()

        viewModel
                .state()
                .observe(this, object: Observer<ChangeNameState> {
                    override fun onChanged(value: ChangeNameState) {
                        render(value)
                    }
                })

        // Drops any earlier subscription, so repeated dialog creation never stacks several message
        // handlers.
        messagesDisposable?.dispose()
        // Work is subscribed on the io scheduler and delivered on the main thread, because
        // DialogHelper shows UI.
        messagesDisposable = viewModel
                .messages()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(Consumer {
                    val (title, message) = it
                    DialogHelper.showMessage(requireActivity(), title, message)
                })
    }

    private fun setupViews() {

        // Html.fromHtml lets the subtitle string carry markup around the inserted username.
        subtitleView.setText(Html.fromHtml(getString(
                R.string.dialog_change_username_subtitle,
                username
        )))

        // Usernames are limited to 26 characters
        usernameValidator = UsernameValidator(username, 26, viewModel.validationResources())

        // The text is validated again on click; an invalid name is only logged and never reaches
        // the view model.
        rootView
                ?.findViewById<DRelativeLayout>(ResourceIds.saveButton)
                ?.onClick {
                    with (usernameInput) {
                        val nameCandidate = text?.toString()
                        if (usernameValidator!!.isValid(nameCandidate)) {
                            viewModel.changeUsername(nameCandidate)
                        } else {
                            LogHub.warn("ChangeNameDialogFragment", "Username is not valid")
                        }
                    }
                }

        cancelButton.onClick { dismiss() }

        usernameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateCounter()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The save button follows validity on every keystroke, while the counter updates
                // in afterTextChanged.
                val isUsernameValid = usernameValidator!!.isValid(usernameInput.text?.toString())
                setSaveEnabled(isUsernameValid)
            }
        })

        // Setting the text fires the watcher, so the counter and the save state reflect the
        // initial name, and the cursor lands at the end.
        usernameInput.setText(username)
        usernameInput.setSelection(username?.length ?: 0)
    }

    private fun disposeSubscriptions() = subscriptions.unsubscribe()

    private fun updateCounter() {
        // For example, 30 characters give "30/26" in red, while 26 give "26/26" in grey.
        val textCount = usernameInput.text?.length ?: 0
        counterView.text = "$textCount/26"

        if (textCount > 26) {
            counterView.setTextColor(resources.getColor(R.color.fixed_color_red_disciple))
        } else {
            counterView.setTextColor(resources.getColor(R.color.fixed_color_grey_99))
        }
    }

    private fun setSaveEnabled(isEnabled: Boolean) {
        saveButton.setEnabled(isEnabled)
    }

    private fun render(value: ChangeNameState) {
        when (value) {

            is ChangeNameState.Validated -> {
                saveButton.setEnabled(value.enabled)

                // An error takes precedence: it hides the helper text and shows the error. Without
                // an error, value.helper is shown when present and otherwise the helper text is
                // hidden.
                with(value.error) {
                    ifNotNull {
                        with(usernameLayout) {
                            setHelperTextEnabled(false)
                            setErrorEnabled(true)
                            setError(it)
                        }
                    }
                    ifNull {
                        with(value.helper) {
                            ifNotNull {
                                with(usernameLayout) {
                                    setErrorEnabled(false)
                                    setHelperTextEnabled(true)
                                    setHelperText(it)
                                }
                            }
                            ifNull {
                                with(usernameLayout) {
                                    setHelperTextEnabled(false)
                                }
                            }
                        }
                    }
                }
            }

            is ChangeNameState.Failed -> {
                // Save is re-enabled so the user can retry after a failure.
                Toast.makeText(activity, value.message, Toast.LENGTH_LONG).show()
                saveButton.setEnabled(true)
            }

            is ChangeNameState.Saved -> {
                // The saved value goes to the callback before dismiss closes the dialog.
                callback.call(value.value)
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        observeViewModel()
        // Read after the observers are set up but before setupViews, which uses it for the
        // subtitle, the validator and the input.
        username = arguments?.getString(Key)
        setupViews()
        // Sets the initial save state directly from the validator, using whatever text setupViews
        // placed in the input.
        setSaveEnabled(usernameValidator!!.isValid(usernameInput.getText().toString()))
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, because the viewModel factory reads the injected
        // repositories.
        injector.component().inject(this)
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes only the RxJava 1 CompositeSubscription; messagesDisposable is disposed
        // separately in onDestroyView.
        disposeSubscriptions()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        // Stops message dialogs once the view is gone. Setting the field to null lets the next
        // observeViewModel start fresh.
        messagesDisposable?.dispose()
        messagesDisposable = null
        super.onDestroyView()
    }
}
