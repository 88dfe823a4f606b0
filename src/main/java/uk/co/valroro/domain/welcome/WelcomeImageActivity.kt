/*
 * Shows a static welcome image with a get-started button and routes the user to the first
 * onboarding destination that applies. onCreate injects dependencies before it sets up the click
 * listener, so the lateinit network field is set by the time openOnboarding runs. openOnboarding
 * checks connectivity first. It then tries the legal onboarding page, then the first onboarding
 * web view, and finally falls back to login.
 */
package uk.co.valroro.domain.welcome

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.home.HomeActivity
import app.scope.ui.ComponentProvider
import app.mediaplayer.notify.ErrorPresenter
import app.network.NetworkUtils
import javax.inject.Inject
import uk.co.valroro.gifting4women.R

class WelcomeImageActivity : HomeActivity() {

    private val backgroundResId = R.drawable.ref_welcome_signin_signup_image_background

    @Inject
    lateinit var network: NetworkUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = ComponentProvider.from(this).appComponent
        // Injection has to come before any click, because openOnboarding reads the network field.
        appComponent.inject(this)
        setContentView(R.layout.activity_welcome_image)

        val getStartedButton = findViewById<TextView>(R.id.getstarted)!!
        val welcomeImage = findViewById<ImageView>(R.id.welcome_image)!!
        welcomeImage.setImageDrawable(resources?.getDrawable(backgroundResId))

        getStartedButton.setOnClickListener { openOnboarding() }
    }

    private fun openOnboarding() {

        // With no connection, only an error message is shown and no navigation happens.
        if (!network.isConnected()) {
            ErrorPresenter(this).showNoInternetMessage()
            return
        }

        // A legal entry with a non-empty onboarding URL takes priority over web views and login,
        // and opens terms and policy together.
        val legal = appRepository.appRegistration().legal()
        /*
                If an onboarding URL has been provided then show this
        */
        if (legal != null && legal.onboarding != null && !legal.onboarding!!.url.isNullOrEmpty()) {
            navigationHandler.showTermsPolicy(TermsPolicyActivity.LegalType.both, legal, true)
            return
        }

        val onboardingWebviews = appRepository.appRegistration().onboardingWebviews()
        // Only the first web view (index 0) is opened. The registrationEnabled flag decides what
        // it offers next.
        if (onboardingWebviews!!.isNotEmpty()) {
            val onboarding = appRepository.appRegistration().onboardingWebviews()!![0]
            navigationHandler.showOnboardingWeb(onboarding, 0, appRepository.appFeatures().registrationEnabled())
            return
        }

        // This is the fallback when neither legal onboarding nor web views are configured.
        navigationHandler.showLoginOrMagicLink(appRepository.appRegistration().loginUsingMagicLinks())
    }
}
