/*
 * Shows a legal document in a WebView and lets the user either agree to it or go back. The
 * document is chosen by LegalType: terms and conditions, privacy policy, or the combined
 * onboarding page. createArguments packs the LegalType, the LegalDto and the flags, and onCreate
 * uses them to pick the URL and to label the bottom button. When the device is online and the user
 * is signed in, agreeing sends the versions of the shown documents through getLegalDocumentUpdate
 * and then, depending on the result, may refetch the account; a signed-out user moves on at once.
 * During startup, moving on opens the first onboarding page or the login screen; otherwise the
 * activity finishes.
 */
package uk.co.valroro.domain.welcome

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.scope.ui.ComponentProvider
import app.dialog2.ActivityNavigationHandler
import app.home.HomeActivity
import app.mediaplayer.notify.ErrorPresenter
import app.network.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import uk.co.valroro.disciple.core.service.config.dto.LegalDto
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

class TermsPolicyActivity : HomeActivity() {

    @Inject
    lateinit var network: NetworkUtils

    companion object {
        private val KEY_AGREED_LEGAL = "AGREED_LEGAL"
        fun getAgreedLegalKey() = KEY_AGREED_LEGAL
        private val KEY_SHOW_AGREE_BUTTON = "SHOWAGREEBUTTON"
        fun getAgreeKey() = KEY_SHOW_AGREE_BUTTON
        private var KEY_LEGAL_TYPE = "LEGAL_TYPE"
        fun getLegalTypeKey() = KEY_LEGAL_TYPE
        private val KEY_ALLOW_BACK_BUTTON = "ALLOW_BACK_BUTTON"
        fun getButtonAllowKey() = KEY_ALLOW_BACK_BUTTON
        private val KEY_STARTUP = "STARTUP"
        fun getStartupKey() = KEY_STARTUP
        /**
         * startup marks this screen as part of the launch flow, which changes both back handling
         * and where proceedAfterAgreement leads. showAgreeButton is stored under the key that
         * onCreate reads into allowBackButton.
         */
        fun createArguments(
            type: LegalType,
            legalDto: LegalDto?,
            startup: Boolean,
            showAgreeButton: Boolean
        ): Bundle {
            return Bundle().apply {
                putBoolean(getStartupKey(), startup)
                putBoolean(getAgreeKey(), showAgreeButton)
                putBoolean("show_buttons", false)
                putBoolean("allow_zoom", false)
                putBoolean("show_sharing", false)
                putBoolean("show_loading", false)
                putBoolean("ext_links_in_browser", true)
                putSerializable(getAgreedLegalKey(), legalDto)
                putSerializable(getLegalTypeKey(), type)
                putSerializable(getButtonAllowKey(), true)
            }
        }
    }

    private var startup: Boolean = false
    private var url: String? = null
    private var legalDto: LegalDto? = null
    private var agreed: Boolean = false
    private var allowBackButton: Boolean = true
    private var legalType: LegalType = LegalType.both

    /**
     * Outside startup, and only while the agree button is shown, back is passed to
     * ComponentProvider's onBackRequested. Every other case falls through to the superclass
     * handler.
     */
    override fun onBackPressed() {
        if (!startup && allowBackButton) {
            ComponentProvider.get(this).onBackRequested()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentProvider.get(this).component().inject(this)
        setContentView(R.layout.activity_welcome_onboardingweb)

        startup = intent.extras?.getBoolean(KEY_STARTUP, false)!!
        // Read from the show-agree-button flag; without it the button only goes back
        allowBackButton = intent.extras?.getBoolean(KEY_SHOW_AGREE_BUTTON, true)!!
        // Both extras are required: if either is missing, the null value fails the cast to a
        // non-null type and onCreate throws.
        legalDto = (intent.extras?.getSerializable(KEY_AGREED_LEGAL) as LegalDto)
        legalType = (intent.extras?.getSerializable(KEY_LEGAL_TYPE) as LegalType)

        // LegalType.both loads the LegalDto's onboarding URL rather than either document's own
        // URL. A null anywhere along the chain leaves url null, and the toast below handles that
        // case.
        when (legalType) {
            LegalType.tc -> url = legalDto?.termsConditions?.url
            LegalType.pp -> url = legalDto?.privacyPolicy?.url
            LegalType.both -> url = legalDto?.onboarding?.url
        }

        val txtTitle = findViewById<TextView>(R.id.webviewTitle)!!
        txtTitle.visibility = View.GONE

        if (!allowBackButton) {
            findViewById<DTextView>(R.id.getstarted)!!.text = getString(R.string.go_back)
            findViewById<DTextView>(R.id.getstarted)!!.setOnClickListener {
                this@TermsPolicyActivity.onBackPressed()
            }
        } else {
            findViewById<DTextView>(R.id.getstarted)!!.text = getString(R.string.i_agree)
            findViewById<DTextView>(R.id.getstarted)!!.setOnClickListener { acceptLegal() }
        }

        val bgColour = resources.getColor(R.color.ref_tc_pp_background)
        val webview = findViewById<WebView>(R.id.webview)!!
        webview.setBackgroundColor(bgColour)
        findViewById<RelativeLayout>(R.id.container)!!.setBackgroundColor(bgColour)

        findViewById<WebView>(R.id.webview)!!.webViewClient = MailtoWebViewClient(this)
        findViewById<WebView>(R.id.webview)!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        findViewById<WebView>(R.id.webview)!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Copying the mutable property into a local val lets Kotlin smart-cast it to non-null for
        // loadUrl.
        val url = this.url
        if (url != null) {
            findViewById<WebView>(R.id.webview)!!.loadUrl(url)
        } else {
            Toast.makeText(this, R.string.terms_and_conditions_url_missing, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Disposing cancels any pending legal-update and account-fetch subscriptions, so their
     * callbacks cannot navigate after destruction. A fresh CompositeDisposable replaces the old
     * one because a disposed CompositeDisposable immediately disposes anything added to it later.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewDisposables.dispose()
        viewDisposables = CompositeDisposable()
    }

    override fun showLiveStreamBanner(liveNow: Boolean, streamId: String) {
    }

    enum class LegalType {
        tc, pp, both
    }

    /**
     * Only the versions of the documents actually shown are sent. For example, LegalType.pp with
     * privacy version 3 calls acceptLegalVersions(3, null). Note that the argument order is
     * privacy first, then terms. When offline, nothing is sent and only the no-internet message
     * appears.
     */
    private fun acceptLegal() {
        if (network.isOnline().not()) {
            ErrorPresenter(this).showNoInternetMessage()
            return
        }

        val tc = legalDto?.termsConditions?.version
        val pp = legalDto?.privacyPolicy?.version
        val loggedIn = accountRepository.getAccount()
        // With no stored account there is nothing to record the agreement against, so the flow
        // continues without a network call.
        if (loggedIn != null) {
            when (legalType) {
                LegalType.tc -> acceptLegalVersions(null, tc)
                LegalType.pp -> acceptLegalVersions(pp, null)
                LegalType.both -> acceptLegalVersions(pp, tc)
            }
        } else {
            proceedAfterAgreement()
        }
    }

    /**
     * During startup, a non-empty onboarding list opens index 0, using the registration flag from
     * appFeatures; an empty or null list goes to login or magic link. Outside startup, the
     * activity simply finishes and returns to the caller.
     */
    private fun proceedAfterAgreement() {
        if (startup) {
            val onboarding: List<OnboardingWebviewDto>? = appRepository.appRegistration().onboardingWebviews()
            if (onboarding != null && onboarding.size > 0) {
                ActivityNavigationHandler(this)
                        .showOnboardingWeb(onboarding[0], 0, appRepository.appFeatures().registrationEnabled())
            } else {
                ActivityNavigationHandler(this)
                        .showLoginOrMagicLink(appRepository.appRegistration().loginUsingMagicLinks())
            }
        } else {
            finish()
        }
    }

    /**
     * Results are observed on the main thread because proceedAfterAgreement starts activities. The
     * first fold branch does nothing. The second branch navigates only if agreed was set by
     * acceptLegalVersions, then clears the flag so that a later fetch cannot navigate a second
     * time.
     */
    fun subscribeToAccount() {
        viewDisposables.add(accountRepository.fetchAccount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result ->
                result.fold(
                    {},
                    { _ ->
                        if (agreed) {
                            proceedAfterAgreement()
                        }
                        agreed = false
                    }
                )
            }))
    }

    /**
     * A null argument leaves that document out of the update. The first fold branch moves on
     * directly. The second branch sets agreed before starting the account fetch, because
     * subscribeToAccount checks that flag.
     */
    private fun acceptLegalVersions(pp: Int?, tc: Int?) {
        viewDisposables.add(accountRepository.getLegalDocumentUpdate(pp, tc)
                .subscribe(Consumer { result ->
                    result.fold(
                            { _ -> proceedAfterAgreement() },
                            { _ ->
                                agreed = true
                                subscribeToAccount()
                            }
                    )
                }))
    }

    /**
     * Intercepts mailto: links and hands them to an email app, while every other URL gets the
     * default WebViewClient handling.
     */
    class MailtoWebViewClient(private val context: Activity) : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            if (url.startsWith("mailto:")) {
                val mt = MailTo.parse(url)
                // Only the recipient is carried over; the subject is sent empty. Returning true
                // below tells the WebView the link has been handled, so the page itself does not
                // navigate.
                sendMailto(arrayOf(mt.to), "")
            } else {
                return super.shouldOverrideUrlLoading(view, url)
            }

            return true
        }

        private fun sendMailto(receivers: Array<String>, subject: String) {
            // ACTION_SENDTO with bare mailto: data limits the apps that can resolve it to email
            // clients, and the recipients travel in EXTRA_EMAIL.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, receivers)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)

            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No email app is installed; the link is ignored.
            }
        }
    }
}
