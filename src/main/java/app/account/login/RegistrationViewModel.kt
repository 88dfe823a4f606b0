/*
 * Runs email, Facebook and Google sign-in and registration, and reports the outcomes through
 * LiveData fields that the UI observes. Each entry point subscribes to an AccountService2 call and
 * sends the result either to an error LiveData or to a follow-up step. Every successful login path
 * ends in fetchAccount, which posts the account to loginAccount. The social flows chain into each
 * other: a failed Facebook token login falls back to registration, whose success retries that
 * login, and a Google login can register and then retry with registration turned off. The Facebook
 * callback is registered in init, and onActivityResult feeds results to both the Facebook manager
 * and the Google sign-in branch.
 */
package app.account.login

import android.content.Intent
import android.os.Bundle
import account.auth.AccountService2
import app.resources.result.Result
import app.media.picker.PickerRequestCode
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import io.reactivex.functions.Consumer
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken
import uk.co.valroro.disciple.core.repository.account.model.value.RegisterError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.service.account.dto.LegalDocumentUpdateParamDto
import uk.co.valroro.gifting4women.R

class RegistrationViewModel(
        private val accountRepository: AccountService2,
        private val callbackManager: CallbackManager?,
        private val appRepository: AppRepository) : ViewModel() {

    /**
     * Posted only by email registration; Facebook and Google registrations go on to a login
     * instead.
     */
    val registeredAccount = MutableLiveData<Account>()
    val registerError = MutableLiveData<RegisterError>()
    val loginError = MutableLiveData<BasicError>()
    val messageId = MutableLiveData<Int>()
    val loginAccount = MutableLiveData<Account>()
    val accountError = MutableLiveData<BasicError>()
    /**
     * Set true when the Facebook profile request starts, and false on Facebook cancel or error and
     * on failed Google sign-in.
     */
    val loading = MutableLiveData<Boolean>()
    val facebookMessageId = MutableLiveData<Int>()

    /**
     * Holds the Graph picture address built from the profile id in the init callback, and stays
     * empty until that callback runs.
     */
    var facebookPictureUrl: String = ""
    /**
     * Set from the Google account id in onActivityResult; a null id becomes the text null through
     * toString.
     */
    var googleAccountId: String = ""
        private set

    /**
     * Fetch app account from account repository.
     */
    fun fetchAccount() {
        // The error side goes to accountError and the account side to loginAccount, so this is
        // where every successful login becomes visible.
        accountRepository.fetchAccount().subscribe(Consumer { result ->
            result.either({ accountError.postValue(it) }, { loginAccount.postValue(it) })
        })
    }

    /**
     * Logs in with email and password.
     */
    fun login(email: String, password: String) {
        val e = email
        val p = password
        // A successful login posts nothing here; it calls fetchAccount, so observers receive the
        // full account through loginAccount.
        accountRepository.loginWithCode(e, p).subscribe(Consumer { result ->
            result.either({ loginError.postValue(it) }, { fetchAccount() })
        })
    }

    /**
     * Registers a user with email and password.
     */
    fun registerWithEmail(email: String, password: String) {
            // Calls the repository's registerWithSocial with the current legal versions; the new
            // account goes to registeredAccount without a login step.
            accountRepository.registerWithSocial(email, password, getPrivacyPolicyVersion(), getTermsConditionsVersion())
                    .subscribe(Consumer { result -> result.either ({ registerError.postValue(it) } , { registeredAccount.postValue(it) }) })
    }

    /**
     * Registers a user with a Google account and logs in on success.
     */
    private fun registerWithGoogle(googleDisplayName: String, googleToken: String, appsflyerId: String?) {
            // On success, GoogleRegisterObserver calls loginWithGoogle with registerOnError false,
            // so a second login failure does not register again.
            accountRepository.registerWithUsername(googleDisplayName, googleToken, appsflyerId,
                    getPrivacyPolicyVersion(), getTermsConditionsVersion())
                    .subscribe(GoogleRegisterObserver(googleDisplayName, googleToken, appsflyerId))
    }

    /**
     * Sends the current legal document versions; the result is ignored.
     */
    fun registerAnonymously() {
        accountRepository.getLegalDocumentUpdate(getPrivacyPolicyVersion(), getTermsConditionsVersion()).subscribe(NoOpObserver)
    }

    /**
     * Registers a user with Facebook and logs in on success.
     */
    fun registerWithFacebook(name: String, token: String) {
            // Uses the repository's registerWithEmail with the Facebook name and token; on
            // success, FacebookRegisterObserver calls loginWithFacebook again with the same token.
            accountRepository.registerWithEmail(name, token, getPrivacyPolicyVersion(), getTermsConditionsVersion())
                    .subscribe(FacebookRegisterObserver(token, name))
    }

    /**
     * Attempts to log in with a Facebook token, registering the user if login fails.
     */
    fun loginWithFacebook(token: String, displayName: String) {
            // Sends the Facebook token through refreshToken; TokenLoginObserver answers any error
            // by calling registerWithFacebook, and that registration's success comes back here.
            accountRepository.refreshToken(token).subscribe(TokenLoginObserver(displayName, token))
    }

    /**
     * Attempts to log in with a Google token, registering the user on failure if [registerOnError] is set.
     */
    fun loginWithGoogle(googleDisplayName: String, googleToken: String,
                        appsflyerId: String?, registerOnError: Boolean) {
            accountRepository.login(googleToken, appsflyerId)
                    .subscribe(GoogleLoginObserver(registerOnError, googleDisplayName, googleToken, appsflyerId))
    }

    /**
     * Routes a Facebook registration result. An error that carries an exception throws it inside
     * the subscriber, any other error is set on registerError, and success retries the token login
     * with the same token and name.
     */
    private inner class FacebookRegisterObserver(private val token: String,
                                                 private val displayName: String) : Consumer<Result<RegisterError, Account>> {

        inner class FacebookRegisterErrorHandler {

            fun onRegisterError(it: RegisterError) {
                val exception = it.basicError?.exception
                if (exception != null) {
                    throw exception
                }
                registerError.value = it
            }
        }

        inner class FacebookRegisterSuccessHandler {

            fun onAccountRegistered(it: Account) {
                loginWithFacebook(token, displayName)
            }
        }

        override fun accept(result: Result<RegisterError, Account>) {
            result.either(
                    { FacebookRegisterErrorHandler().onRegisterError(it) },
                    { FacebookRegisterSuccessHandler().onAccountRegistered(it) })
        }
    }

    /**
     * Keeps the Google sign-in arguments so that a successful registration can log in with them
     * again, this time with register-on-error turned off.
     */
    private inner class GoogleRegisterObserver(val googleDisplayName: String,
                                               val googleToken: String,
                                               val appsflyerId: String?
    ) : Consumer<Result<RegisterError, Account>> {

        inner class GoogleRegisterErrorHandler {
            fun onRegisterError(registerError: RegisterError) {
                // Qualified with the outer class because the parameter named registerError shadows
                // the view model's field.
                this@RegistrationViewModel.registerError.value = registerError
            }
        }

        inner class GoogleRegisterSuccessHandler {
            fun onAccountCreated(account: Account) {
                loginWithGoogle(googleDisplayName, googleToken, appsflyerId, false)
            }
        }

        override fun accept(registerResult: Result<RegisterError, Account>) {
            registerResult.either(
                    { GoogleRegisterErrorHandler().onRegisterError(it) },
                    { GoogleRegisterSuccessHandler().onAccountCreated(it) }
            )
        }
    }

    /**
     * On success it fetches the account. On error it calls registerWithGoogle only when
     * registerOnError is true; otherwise the error updates no LiveData.
     */
    inner class GoogleLoginObserver(private val registerOnError: Boolean,
                                    private val googleDisplayName: String,
                                    private val googleToken: String,
                                    private val appsflyerId: String?) : Consumer<Result<BasicError, AuthenticationToken>> {

        inner class GoogleLoginErrorHandler : (BasicError) -> Unit {
            override fun invoke(p1: BasicError) {
                if (registerOnError) {
                    registerWithGoogle(googleDisplayName, googleToken, appsflyerId)
                }
            }
        }

        inner class GoogleLoginSuccessHandler {
            fun onTokenReceived(authenticationToken: AuthenticationToken) {
                fetchAccount()
            }
        }

        override fun accept(result: Result<BasicError, AuthenticationToken>) {
            result.either(GoogleLoginErrorHandler(), GoogleLoginSuccessHandler()::onTokenReceived)
        }
    }

    /**
     * Handles Facebook token logins. Any BasicError leads to registration with the stored name and
     * token instead of being reported.
     */
    private inner class TokenLoginObserver(private val displayName: String,
                                           private val token: String) : Consumer<Result<BasicError, AuthenticationToken>> {

        inner class TokenLoginErrorHandler : (BasicError) -> Unit {
            override fun invoke(p1: BasicError) {
                registerWithFacebook(displayName, token)
            }
        }

        inner class TokenLoginSuccessHandler {
            fun onTokenAuthenticated(authenticationToken: AuthenticationToken) {
                fetchAccount()
            }
        }

        override fun accept(result: Result<BasicError, AuthenticationToken>) {
            result.either(TokenLoginErrorHandler(), TokenLoginSuccessHandler()::onTokenAuthenticated)
        }
    }

    /**
     * Holds no state, so one object serves every registerAnonymously call.
     */
    object NoOpObserver : Consumer<Result<BasicError, LegalDocumentUpdateParamDto>> {
        override fun accept(p0: Result<BasicError, LegalDocumentUpdateParamDto>) {
            // Empty
        }
    }

    /**
     * Init facebook callback manager to listen for response.
     */
    init {
        // When the callback manager is null nothing is registered, so this view model never
        // handles Facebook login results.
        callbackManager?.let {
            LoginManager.getInstance().registerCallback(it, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    val accessToken = loginResult.accessToken
                    // The Graph me request runs after the SDK login succeeds; its callback builds
                    // the picture address and starts the token login with the profile name.
                    val request = GraphRequest.newMeRequest(accessToken) { `object`, _ ->
                        val id = `object`.opt("id")
                        val name = `object`.opt("name")
                        facebookPictureUrl = "https://graph.facebook.com/$id/picture?type=large"
                        // opt returns null for a missing name, and toString turns that null into
                        // the text null.
                        loginWithFacebook(accessToken?.token!!, name.toString())
                    }
                    val parameters = Bundle()
                    // Requests id, name and email, though the callback reads only id and name.
                    parameters.putString("fields", "id,name,email")
                    request.parameters = parameters
                    request.executeAsync()
                    // Set right after executeAsync returns, so loading is true while the profile
                    // request is in flight.
                    loading.value = true
                }

                override fun onCancel() {
                    loading.value = false
                    facebookMessageId.value = R.string.facebook_login_or_register_user_cancelled
                }

                override fun onError(e: FacebookException) {
                    loading.value = false
                    facebookMessageId.value = R.string.error_message_login_server
                }
            })
        }
    }

    /**
     * Handles Facebook and Google callback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the Facebook manager first; the Google branch then checks its own
        // request code, so both can run for a single call.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        // Compares against the ordinal of GOOGLE_SIGN_IN, so reordering that enum changes the
        // request code this branch expects.
        if (requestCode == PickerRequestCode.GOOGLE_SIGN_IN.ordinal) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result.isSuccess) {
                val account = result.signInAccount
                googleAccountId = account?.id.toString()
                // Passes no appsflyer id and registerOnError true, so a first-time Google user is
                // registered and then logged in.
                loginWithGoogle(account?.displayName!!, account.idToken!!, null, true)
            } else {
                loading.value = false
            }
        }
    }

    /**
     * Falls back to 0 when there is no legal section or no privacy policy; for example, a null
     * legal() gives 0.
     */
    fun getPrivacyPolicyVersion() = appRepository.appRegistration().legal()?.privacyPolicy?.version ?: 0

    /**
     * Uses the same fallback of 0 as the privacy version, here for terms and conditions.
     */
    fun getTermsConditionsVersion() = appRepository.appRegistration().legal()?.termsConditions?.version ?: 0
}
