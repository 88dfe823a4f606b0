/*
 * Runs a screen where a user either registers or logs in by email and password, Facebook or Google
 * sign-in, switching one layout between a register mode and a login mode. onCreate binds the
 * views, adds text watchers that tint the submit button, wires the provider buttons and subscribes
 * to the RegistrationViewModel's LiveData streams. Submissions validate the fields, pass the
 * credentials to the view model and show a progress overlay, which the observers hide again when a
 * result arrives. A new registration triggers a login with the same field text, and a logged-in
 * account goes through anonymous registration and GCM registration before
 * ActivityNavigationHandler routes it onward. The fields loginType, registerFormShown and
 * emailErrorShown carry state from the click handlers to the observers and the back button.
 */
package uk.co.valroro.domain.register

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.material.textfield.TextInputLayout

import com.facebook.CallbackManager
import com.facebook.login.LoginManager

import kotlinx.android.synthetic.main.activity_register_user.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import common.view.util.ViewTint
import ui.view.click.bind

import app.account.login.LoginProvider
import app.account.login.RegistrationViewModel
import app.actionbar.ActionBarSettings
import app.scope.ui.ComponentProvider
import app.scope.ui.ViewModelFactory
import app.di.FacebookEventLogger
import app.dialog2.ActivityNavigationHandler
import app.dialog2.FacebookHelper
import app.dialog2.ToastFactory
import app.gcm.GcmRegistrar.RegistrationCallback
import app.home.HomeActivity
import app.media.picker.PickerRequestCode
import app.network.NetworkUtils
import ui.style.colorWithAlpha
import ui.style.themeOfActivity
import app.validation.FieldValidators

import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.value.RegisterError
import uk.co.valroro.gifting4women.R

class RegisterUserActivity : HomeActivity() {

	private lateinit var facebookRegisterButtonText: TextView
	private lateinit var googleRegisterButtonText: TextView
	private lateinit var loginRegisterTitle: TextView
	private lateinit var emailEditText: EditText
	private lateinit var passwordEditText: EditText
	private lateinit var passwordTextInput: TextInputLayout
	private lateinit var signInButton: TextView
	private lateinit var logInButton: TextView
	private lateinit var progressBarContainer: RelativeLayout
	private lateinit var passwordSubTest: TextView
	private var callbackManager: CallbackManager? = null
	lateinit var mToastHelper: ToastFactory
	private var googleApiClient: GoogleApiClient? = null
	/**
	 * True while the register layout is shown; onBackPressed uses it to decide between switching
	 * to register mode and leaving.
	 */
	private var registerFormShown: Boolean = false
	/**
	 * Set when an email registration error falls back to a login attempt, so the loginError
	 * observer can show the register-specific message once and then clear it.
	 */
	private var emailErrorShown: Boolean = false
	private var registrationEnabled = true
	/**
	 * Records which provider the most recent action used; registerWithLoginType and the
	 * registerError observer branch on it.
	 */
	var loginType: LoginProvider = LoginProvider.email

	private val focusChangeListener = View.OnFocusChangeListener { _, _ -> }

	/**
	 * The factory runs only on the first access of viewModel and reads callbackManager at that
	 * moment, so that first access must come after onCreate assigns callbackManager; in onCreate
	 * it first happens when the observers are attached.
	 */
	private val viewModel by lazy {
		ViewModelProviders
			.of(this, ViewModelFactory {
				RegistrationViewModel(accountRepository, callbackManager, appRepository)
			})
			.get(RegistrationViewModel::class.java)
	}

	/**
	 * Returns the connectivity result unchanged and shows a short toast only when offline; only
	 * the Facebook button checks it.
	 */
	private fun checkNetworkAndToast(): Boolean {
		return NetworkUtils.isConnected(this).also { isConnected ->
			if (!isConnected) {
				Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
			}
		}
	}

	private fun continueToNextActivity(account: Account, avatar: String?) {
		// Purchase restoration is launched without being awaited, so the progress overlay is
		// hidden and navigation starts straight away.
		GlobalScope.launch {
			billingRepository.restorePurchases()
		}

		hideProgressBar()

		ActivityNavigationHandler(this).routeAccount(account, avatar)
	}


	/**
	 * The avatar argument depends on the provider: gmail passes viewModel.googleAccountId, email
	 * passes the account's own avatarUrl and facebook passes viewModel.facebookPictureUrl.
	 */
	private fun registerWithLoginType(account: Account) {

		when (loginType) {
			LoginProvider.gmail -> continueToNextActivity(account, viewModel.googleAccountId)
			LoginProvider.email -> continueToNextActivity(account, account.avatarUrl)
			LoginProvider.facebook -> continueToNextActivity(account, viewModel.facebookPictureUrl)
		}
	}


	private fun hideProgressBar() {
		progressBarContainer.visibility = View.GONE
	}

	/**
	 * Both the boolean resource and a default_web_client_id string must exist; getIdentifier
	 * returns 0 when that string is absent, which makes the result false.
	 */
	private fun isGoogleSignInEnabled(): Boolean {
		val defaultGoogleWebClientId = resources
			.getIdentifier("default_web_client_id", "string", packageName)

		return resources
			.getBoolean(R.bool.google_sign_in_enabled) && defaultGoogleWebClientId != 0
	}

	private fun attemptEmailLogin() {

		loginType = LoginProvider.email

		// Both validators are called before they are combined, so each field is checked even when
		// the email is already invalid.
		val isEmailValid = FieldValidators.isEmailFieldValid(emailEditText)
		val isPasswordValid = FieldValidators.isLoginPasswordValid(passwordEditText)

		val isRegistrationValid = isEmailValid && isPasswordValid

		// When either field is invalid nothing is sent and the progress overlay stays hidden.
		if (isRegistrationValid) {
			val email = emailEditText.text.toString()
			val password = passwordEditText.text.toString()

			viewModel.login(email, password)

			showProgressBar()
		}
	}

	private fun attemptEmailRegistration() {

		loginType = LoginProvider.email

		val isEmailValid = FieldValidators.isEmailFieldValid(emailEditText)
		// Registration uses the register password rule rather than the login one used by
		// attemptEmailLogin.
		val isPasswordValid = FieldValidators.isRegisterPasswordValid(passwordEditText)

		val isRegistrationValid = isEmailValid && isPasswordValid

		if (isRegistrationValid) {
			val email = emailEditText.text.toString()
			val password = passwordEditText.text.toString()

			viewModel.registerWithEmail(email, password)

			showProgressBar()
		}
	}

	/**
	 * Switches to login mode by relabelling the views, clearing old field errors, turning the
	 * password hint into a password-reset link and pointing the submit button at
	 * attemptEmailLogin.
	 */
	private fun showLoginForm() {
		registerFormShown = false

		loginRegisterTitle.text = getString(R.string.com_facebook_loginview_log_in_button)
		passwordSubTest.text = getString(R.string.login_forgotten_password)

		emailEditText.error = null
		passwordEditText.error = null

		bind(passwordSubTest) {
			ActivityNavigationHandler(this).showPasswordReset(null)
		}

		signInButton.text = getString(R.string.sign_up_p_log_in)
		facebookRegisterButtonText.text = getString(R.string.log_in_with_facebook)
		googleRegisterButtonText.text = getString(R.string.log_in_with_google)

		// INVISIBLE keeps the button's space in the layout while hiding it.
		logInButton.visibility = View.INVISIBLE

		signInButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				attemptEmailLogin()
			}
		})

		mediaHelper.applyActionBar(this, ActionBarSettings.loginSettings())
	}

	/**
	 * Switches to register mode and points the submit button at attemptEmailRegistration; the hint
	 * text below the password gets an empty click action.
	 */
	private fun showRegisterForm() {
		registerFormShown = true

		passwordSubTest.text = getString(R.string.minimum_ten_characters)
		bind(passwordSubTest) {}

		loginRegisterTitle.text = getString(R.string.sign_up_label)
		emailEditText.hint = getString(R.string.sign_up_email_hint)
		passwordEditText.hint = getString(R.string.sign_up_password_hint)

		emailEditText.error = null
		passwordEditText.error = null
		facebookRegisterButtonText.text = getString(R.string.sign_up_with_facebook)
		googleRegisterButtonText.text = getString(R.string.sign_up_with_google)

		logInButton.visibility = View.VISIBLE

		signInButton.text = getString(R.string.register_signup)
		signInButton.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View?) {
				attemptEmailRegistration()
			}
		})

		mediaHelper.applyActionBar(this, ActionBarSettings.registerSettings())
	}

	private fun showProgressBar() {
		progressBarContainer.visibility = View.VISIBLE
	}

	private fun showToast(@StringRes res: Int) {

		mToastHelper.makeToast(this, getString(res), true, true).show()
	}

	/**
	 * Both GCM callbacks take the same route, so a failed GCM registration still moves the user
	 * on.
	 */
	private fun checkAccountAndProceed(account: Account) {
		viewModel.registerAnonymously()

		(this@RegisterUserActivity).gcmManager.register(this@RegisterUserActivity, object : RegistrationCallback {

			override fun onError() {
				(this@RegisterUserActivity).registerWithLoginType(account)
			}

			override fun onSuccess() {
				(this@RegisterUserActivity).registerWithLoginType(account)
			}
		})
	}

	private fun updateSignInButtonState() {
		val emailText = emailEditText.text.toString()
		val passwordText = passwordEditText.text.toString()

		val isEmailValid = FieldValidators.isValidEmail(emailText)
		val isPasswordValid = passwordText.isNotEmpty()

		ViewTint.setEnabledTint(signInButton, isEmailValid && isPasswordValid)
	}

	/**
	 * Activity results, including the Google sign-in request, are passed on to the view model.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		viewModel.onActivityResult(requestCode, resultCode, data)
	}

	@Override
	override fun showLiveStreamBanner(liveNow: Boolean, streamId: String) {}

	/**
	 * From login mode with registration enabled, back returns to the register form; otherwise
	 * finishAffinity closes this activity together with the activities below it in the task.
	 */
	override fun onBackPressed() {
		if (registrationEnabled && !registerFormShown) {
			showRegisterForm()
		} else {
			finishAffinity()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val activityComponent = ComponentProvider.from(this).activityComponent()
		// Injection comes first because the fields used later, such as appRepository,
		// accountRepository and mToastHelper, come from it.
		activityComponent.inject(this)

		setContentView(R.layout.activity_register_user)
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		ComponentProvider.setBackgroundColour(this, themeOfActivity(this).getColor("wall_background"))

		callbackManager = FacebookHelper.getCallbackManager(this)

		registrationEnabled = appRepository.appFeatures().registrationEnabled()
		// The screen opens in register mode exactly when the app features enable registration.
		registerFormShown = registrationEnabled

		loginRegisterTitle = login_register_title
		facebookRegisterButtonText = facebook_register_button_text
		googleRegisterButtonText = google_register_text
		emailEditText = reg_email
		passwordEditText = reg_password
		passwordSubTest = password_sub_text
		signInButton = sign_up_p_sign_up_button
		logInButton = sign_up_p_log_in_button
		progressBarContainer = progress_bar_container
		passwordTextInput = password_text_input

		// A text selection action mode is created only while the password is masked by
		// PasswordTransformationMethod; onPrepareActionMode and item clicks return false.
		passwordTextInput.editText?.apply {
			customSelectionActionModeCallback = object : ActionMode.Callback {
				override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
					return passwordTextInput.editText?.transformationMethod is PasswordTransformationMethod
				}

				override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
					return false
				}

				override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
					return false
				}

				override fun onDestroyActionMode(mode: ActionMode?) {
				}

			}
		}

		passwordTextInput.setPasswordVisibilityToggleTintList(ColorStateList.valueOf(
			themeOfActivity(this).getColor("wall_text")))

		// Field hints use the theme's wall_text colour at half alpha, the same colour the password
		// visibility toggle is tinted with.
		val textColorHint = themeOfActivity(this).getColor("wall_text").colorWithAlpha(0.5f)
		emailEditText.setHintTextColor(textColorHint)
		passwordEditText.setHintTextColor(textColorHint)

		passwordEditText.onFocusChangeListener = focusChangeListener
		emailEditText.onFocusChangeListener = focusChangeListener

		updateSignInButtonState()

		passwordEditText.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(editable: Editable?) {
				editable?.let {
					updateSignInButtonState()
				}
			}

			override fun beforeTextChanged(charSequence: CharSequence?, start: Int,
			                               count: Int, after: Int) {
			}

			override fun onTextChanged(chars: CharSequence?, start: Int, before: Int,
			                           count: Int) {
			}
		})

		// Tints the button from email validity alone, replacing the tint just computed from both
		// fields; the watchers recompute it from both fields on the next edit.
		ViewTint.setEnabledTint(signInButton, FieldValidators.isValidEmail(
			emailEditText.text.toString()))
		emailEditText.addTextChangedListener(object : TextWatcher {

			override fun beforeTextChanged(chars: CharSequence?, start: Int, count: Int,
			                               after: Int) {
			}

			override fun onTextChanged(chars: CharSequence?, start: Int, before: Int,
			                           count: Int) {
			}

			override fun afterTextChanged(charSequence: Editable?) {
				charSequence?.let {
					updateSignInButtonState()
				}
			}

		})

		// loginType is set before the network check, and any existing Facebook session is logged
		// out before a new login starts.
		bind(facebookRegisterButtonText) {
			loginType = LoginProvider.facebook

			if (checkNetworkAndToast()) {
				LoginManager.getInstance().logOut()
				FacebookHelper.logIn(this)
			}
		}

		// loginType becomes gmail even when Google sign-in is disabled and the click then does
		// nothing else.
		bind(googleRegisterButtonText) {
			loginType = LoginProvider.gmail

			if (!isGoogleSignInEnabled()) {
				return@bind
			}

			showProgressBar()

			val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
			// The request code is the GOOGLE_SIGN_IN enum ordinal, and the result reaches the view
			// model through onActivityResult.
			startActivityForResult(signInIntent, PickerRequestCode.GOOGLE_SIGN_IN.ordinal)
		}

		bind(logInButton) {
			showLoginForm()
		}

		val isFacebookLoginEnabled = FacebookHelper.isLoginEnabled(this)
		facebookRegisterButtonText.visibility = if (isFacebookLoginEnabled) View.VISIBLE else
			View.GONE

		googleRegisterButtonText.visibility = if (isGoogleSignInEnabled()) View.VISIBLE else
			View.GONE

		// Configure sign-in to request the user's basic profile like name and profile pic, and
		// their email
		if (isGoogleSignInEnabled()) {

			val defaultGoogleWebClientId = resources
				.getIdentifier("default_web_client_id", "string", packageName)

			// Requests the email plus the profile and email scopes, and an ID token for the web
			// client id looked up in resources.
			val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestScopes(Scope("profile"), Scope("email"))
				.requestIdToken(getString(defaultGoogleWebClientId))
				.build()

			// Build a GoogleApiClient with access to the Google Sign-In API and the
			// options specified by gso.
			googleApiClient = GoogleApiClient.Builder(this)
				.enableAutoManage(this, GoogleApiClient.OnConnectionFailedListener { })
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build()
		}

		// Runs after the listeners and provider buttons are set up, so the chosen mode sets the
		// final labels and the submit action.
		if (registrationEnabled) {
			showRegisterForm()
		} else {
			showLoginForm()
		}

		// After a registration the account's email is logged as a completed registration event,
		// then the current field text is used for a normal login.
		viewModel.registeredAccount.observe(this, object : Observer<Account> {
			override fun onChanged(account: Account) {

				FacebookEventLogger(account.email).logEvent("fb_mobile_complete_registration")

				// Make normal in-app login as well
				val email = emailEditText.text.toString()
				val password = passwordEditText.text.toString()

				viewModel.login(email, password)
			}
		})

		viewModel.registerError.observe(this, object : Observer<RegisterError> {
			override fun onChanged(registerError: RegisterError) {
				hideProgressBar()

				// For email sign-ups an email error becomes a login attempt with emailErrorShown
				// set, so a failed login shows error_message_login_from_register; the last branch
				// applies to any provider.
				if (loginType == LoginProvider.email && registerError.isEmailError) {
					emailErrorShown = true
					attemptEmailLogin()
				} else if (loginType == LoginProvider.facebook && registerError
						.facebookRegisterEmailMissing()) {
					showToast(R.string.facebook_register_email_missing)
				} else if (loginType == LoginProvider.gmail && registerError
						.googleUserAlreadyTaken()) {
					showToast(R.string.email_already_taken)
				} else if (registerError.emailAlreadyTaken()) {
					showToast(R.string.email_already_taken)
				}
			}
		})

		viewModel.messageId.observe(this, object : Observer<Int> {
			override fun onChanged(@StringRes messageId: Int) {
				hideProgressBar()

				mToastHelper.makeToast(this@RegisterUserActivity, getString(messageId), false, false)
					.show()
			}
		})

		viewModel.loginError.observe(this, object : Observer<BasicError> {
			override fun onChanged(error: BasicError) {
				// The register fallback message takes priority over the 403 message; in every case
				// the overlay is hidden and a long failure toast is shown.
				if (emailErrorShown) {
					emailErrorShown = false
					emailEditText
						.setError(emailEditText.resources.getString(R.string
							.error_message_login_from_register))
					emailEditText.requestFocus()
				} else if (error.errorCode == 403) {
					emailEditText
						.setError(emailEditText.resources.getString(R.string.error_message_login))
					emailEditText.requestFocus()
				}
				hideProgressBar()
				Toast.makeText(this@RegisterUserActivity,
					getString(R.string.login_email_failed), Toast.LENGTH_LONG).show()
			}
		})

		viewModel.loginAccount.observe(this, object : Observer<Account> {
			override fun onChanged(loginAccount: Account) {
				// Only a logged-in account is routed onward, through anonymous registration and
				// GCM first.
				checkAccountAndProceed(loginAccount)
			}
		})

		viewModel.accountError.observe(this, Observer { })

		viewModel.loading.observe(this, object : Observer<Boolean> {
			// The view model's loading flag drives the same overlay that the submit methods and
			// the other observers toggle.
			override fun onChanged(isLoading: Boolean) {
				if (isLoading) {
					showProgressBar()
				} else {
					hideProgressBar()
				}
			}
		})

		viewModel.facebookMessageId.observe(this, object : Observer<Int> {
			override fun onChanged(messageId: Int) {
				showToast(messageId)
			}
		})
	}

	override fun onDestroy() {
		super.onDestroy()

		// Teardown runs only when Google sign-in is enabled and a connected client exists; the
		// field is copied to a local val so the null check allows the smart cast.
		if (isGoogleSignInEnabled()) {
			val googleApiClient = this.googleApiClient
			if (googleApiClient != null && googleApiClient.isConnected()) {
				googleApiClient.stopAutoManage(this)
				googleApiClient.disconnect()
			}
		}
	}
}
