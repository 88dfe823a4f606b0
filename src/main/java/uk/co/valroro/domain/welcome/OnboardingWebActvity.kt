/*
 * Shows one page of a server-configured sequence of onboarding web pages, with its title, button
 * text and background colour taken from the launching Intent's extras. The companion's
 * createArguments builds those extras from an OnboardingWebviewDto and the page's position in the
 * list, and onCreate reads them back under the same keys. When the device is online, pressing the
 * button opens the entry at the next index through ActivityNavigationHandler. After the last entry
 * it hands off to the login or magic-link screen instead.
 */
package uk.co.valroro.domain.welcome

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import app.scope.ui.ComponentProvider
import app.dialog2.ActivityNavigationHandler
import app.home.HomeActivity
import app.logging.LogHub
import app.mediaplayer.notify.ErrorPresenter
import app.network.NetworkUtils
import javax.inject.Inject
import org.jetbrains.anko.onClick
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto
import uk.co.valroro.gifting4women.R
import uk.co.valroro.theme.widget.text.DTextView

class OnboardingWebActvity : HomeActivity() {

    @Inject
    lateinit var network: NetworkUtils

    private var title: String? = null
    private var buttonText: String? = null
    private var buttonBgColour: String? = null
    /**
     * -1 is the fallback when no index is passed, so the first button press then opens the page at
     * index 0.
     */
    private var onboardingIndex = -1
    private var registrationEnabled = true
    private lateinit var url: String

    companion object {
        private val KEY_REGISTRATION_ENABLED = "registrationEnabled"

        fun getTitleKey() = KEY_TITLE
        private val KEY_TITLE = "title"
        fun getButtonTextKey() = KEY_BUTTON_TEXT
        private val KEY_BUTTON_TEXT = "buttonText"
        fun getButtonBgColourKey() = KEY_BUTTON_BG_COLOUR
        private val KEY_BUTTON_BG_COLOUR = "buttonBgColour"
        fun getOnboardingIndexKey() = KEY_ONBOARDING_INDEX
        private val KEY_ONBOARDING_INDEX = "onboardingIndex"
        fun getRegistrationEnabledKey() = KEY_REGISTRATION_ENABLED

        /**
         * index is the page's position in appRegistration().onboardingWebviews(), and
         * showNextOnboarding adds one to it to choose the following page. registrationEnabled is
         * passed unchanged to every later page.
         */
        fun createArguments(onboarding: OnboardingWebviewDto, index: Int, registrationEnabled: Boolean): Bundle {
            return Bundle().apply {
                putString("url", onboarding.webviewUrl)
                putBoolean("show_buttons", false)
                putBoolean("allow_zoom", false)
                putBoolean("show_sharing", false)
                putBoolean("show_loading", false)
                putBoolean("ext_links_in_browser", true)
                putBoolean(getRegistrationEnabledKey(), registrationEnabled)
                putString(getTitleKey(), onboarding.titleText)
                putString(getButtonTextKey(), onboarding.buttonText)
                putString(getButtonBgColourKey(), onboarding.bgColour)
                putInt(getOnboardingIndexKey(), index)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentProvider.get(this).component().inject(this)
        setContentView(R.layout.activity_welcome_onboardingweb)
        intent.extras?.let {
            title = it.getString(KEY_TITLE, null)
            buttonText = it.getString(KEY_BUTTON_TEXT, null)
            // A missing colour falls back to black; a colour string parseColor cannot read is
            // caught below and only logged, so the layout keeps its own background.
            buttonBgColour = it.getString(KEY_BUTTON_BG_COLOUR, "#000000")
            onboardingIndex = it.getInt(KEY_ONBOARDING_INDEX, -1)
            registrationEnabled = it.getBoolean(KEY_REGISTRATION_ENABLED, true)
            // The URL is required: getString returns null when the key is absent, and error() then
            // throws IllegalStateException out of onCreate.
            url = it.getString("url") ?: error("WebView URL not passed")
        }
        findViewById<TextView>(R.id.webviewTitle)!!.text = title
        findViewById<DTextView>(R.id.getstarted)!!.text = buttonText
        findViewById<WebView>(R.id.webview)!!.loadUrl(url)
        findViewById<WebView>(R.id.webview)!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        try {
            val bgColour = Color.parseColor(buttonBgColour)
            findViewById<RelativeLayout>(R.id.container)!!.setBackgroundColor(bgColour)
            // The container and the WebView get the same colour so that both show one background.
            findViewById<WebView>(R.id.webview)!!.setBackgroundColor(bgColour)
        } catch (e: IllegalArgumentException) {
            LogHub.warn("OnboardingWebActivity", "Provided background color for onboarding background is invalid")
        }

        // Moves on to the next onboarding page, or shows the offline error
        findViewById<DTextView>(R.id.getstarted)!!.onClick {
            if (network.isOnline()) {
                showNextOnboarding()
            } else {
                ErrorPresenter(this).showNoInternetMessage()
            }
        }
    }

    /**
     * Left empty, so this screen shows no live-stream banner.
     */
    override fun showLiveStreamBanner(liveNow: Boolean, streamId: String) {
    }

    /**
     * For example, with three configured pages and onboardingIndex 2, newIndex is 3, which is not
     * below the size, so the login or magic-link screen opens. A null list takes the elvis branch
     * to the same screen.
     */
    private fun showNextOnboarding() {
        val newIndex = onboardingIndex + 1
        val handler = ActivityNavigationHandler(this)

        appRepository.appRegistration().onboardingWebviews()?.let { onboarding ->
            if (newIndex < onboarding.size) {
                handler.showOnboardingWeb(onboarding[newIndex], newIndex, registrationEnabled)
            } else {
                handler.showLoginOrMagicLink(appRepository.appRegistration().loginUsingMagicLinks())
            }
        } ?: handler.showLoginOrMagicLink(appRepository.appRegistration().loginUsingMagicLinks())
    }
}
