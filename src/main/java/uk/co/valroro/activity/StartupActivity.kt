/*
 * Launch screen that decides where the user goes once the app starts. onCreate injects
 * dependencies and uses the saved authentication token to choose the loading text. Each onResume
 * fetches remote configuration, applies its colors and, for a signed-in account, fetches startup
 * data. navigateToNextScreen then routes to account update, paywall, the main screen with any deep
 * link arguments, a streamed or bundled welcome video, or the welcome image. Finally it finishes
 * the activity. Configuration failures with no stored config show a retry dialog, and the network
 * subscriptions are cleared in onDestroy.
 */
package uk.co.valroro.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.home.NavigationHelper
import app.list.Either
import app.logging.LogHub
import account.auth.AccountService2
import account.auth.AuthTokenVault
import app.startup.StartupRepository
import app.subscription.SubscriptionRepository
import app.scope.ui.ComponentProvider
import app.mediaplayer.notify.ErrorPresenter
import app.network.NetworkUtils
import ui.style.ThemeStyle
import app.player.inject.VideoFitMode
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.taplytics.sdk.Taplytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.findPnObject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.gcm.GcmReceiverNew
import uk.co.valroro.gifting4women.R
import java.io.IOException
import javax.inject.Inject

@SuppressLint("MissingPermission")
class StartupActivity : NavigationHelper() {

    companion object {
        private const val TAG = "StartupActivity"
        /**
         * Same value as TAG; the two names are used interchangeably in log calls.
         */
        private val logTag = TAG
    }

    @Inject
    lateinit var loginDataVault: AuthTokenVault
    @Inject
    lateinit var accountRepository: AccountService2
    @Inject
    lateinit var startupRepository: StartupRepository
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository
    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor

    /**
     * Loaded once in onCreate, where it only chooses the loading text.
     */
    private var authenticationToken: AuthenticationToken? = null

    /**
     * Holds both the configuration and startup subscriptions so onDestroy can dispose them
     * together.
     */
    private val configurationDisposables = CompositeDisposable()

    /**
     * Tests that the bundled welcome video exists by opening the asset and closing it at once. A
     * missing asset throws IOException, which is logged as a warning and returns false.
     */
    private fun hasWelcomeVideo(): Boolean {
        return try {
            val filePath = getString(R.string.welcome_video_asset)
            assets.open(filePath).close()

            true
        } catch (e: IOException) {
            LogHub.warn(TAG, "We dont have a video file to play.")
            false
        }
    }

    private fun hasOnboardingVideoUrl(): Boolean {
        val registration = configurationService.appRegistration()
        // A null URL falls to the elvis default, so only a non-empty URL counts.
        return registration.getOnboardingVideoUrl()?.isNotEmpty() ?: false
    }

    private fun resolveDeepLinkArguments(): DeepLinkArguments? {

        val keys = GcmReceiverNew.Companion
        // The push extra is parsed only when present. A JSON array, primitive or JSON null is not
        // a JsonObject, so the when below yields null for it.
        val deepLinkJson: JsonElement? = if (intent.hasExtra(keys.deepLinkKey)) JsonParser.parseString(intent.getStringExtra(keys.deepLinkKey)) else null

        var arguments: DeepLinkArguments? = when (deepLinkJson) {
            is JsonObject -> DeepLinkArguments.Companion.create(deepLinkJson)
            else -> null
        }
        // Fallback when no usable push payload exists: search the intent using the configured link
        // host.
        if (arguments == null) {
            val linkHost = getString(R.string.linkhost)
            arguments = intent.findPnObject(linkHost)
        }
        // Whichever source produced arguments, its root is written back under the same extra key
        // as JSON, so both sources leave the intent in one form.
        if (arguments != null) {
            val gson = Gson()
            intent.putExtra(keys.deepLinkKey, gson.toJson(arguments.root))
        }
        return arguments
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        DiscipleApplication.setSessionActive(true)
        DiscipleApplication.Companion.setLoggingEnabled(false)

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Injection must precede the read of loginDataVault below, or the lateinit property would
        // throw UninitializedPropertyAccessException.
        ComponentProvider.from(this).component().inject(this)

        intent.dataString?.let {
            Taplytics.deviceLink(it)
        }

        setContentView(R.layout.activity_splash)
        // The splash layout must contain this view; the !! throws otherwise.
        val loadingTextView = findViewById<TextView>(R.id.loading_text_view)!!
        authenticationToken = loginDataVault.load()
        if (authenticationToken != null) {
            loadingTextView.text = getString(R.string.startup_logging_in)
        } else {
            loadingTextView.text = getString(R.string.startup_loading)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        for (subscription in subscriptions) {
            subscription.unsubscribe()
        }
        subscriptions.clear()
        // clear disposes the pending configuration and startup calls, so their callbacks no longer
        // navigate after destruction.
        configurationDisposables.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        handleDeepLinkIntent(intent)
    }

    /**
     * Edits the intent it is given, not the activity's stored intent. Example: data path
     * /posts/42/comments gives segments posts, 42, comments, so "/posts/42" is passed to
     * findPnObject. A path with one segment or none gives no arguments and leaves the intent
     * unchanged.
     */
    private fun handleDeepLinkIntent(sentInitialIntent: Intent?) {
        if (sentInitialIntent == null || sentInitialIntent.data == null) {
            return
        }

        // A link with at least two path segments is treated as a post deep link
        val arguments =
            if (sentInitialIntent.data?.pathSegments != null && sentInitialIntent.data?.pathSegments!!.size > 1) {
                "/posts".findPnObject("/${sentInitialIntent.data!!.pathSegments[0]}/${sentInitialIntent.data!!.pathSegments[1]}", false)
            } else null

        if (arguments != null) {
            val gson = Gson()
            sentInitialIntent.putExtra(GcmReceiverNew.deepLinkKey, gson.toJson(arguments.root))
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen starts a new configuration request
        // that joins the same disposable set.
        loadConfiguration()
    }

    private fun loadConfiguration() {
        // Without connectivity, the error presenter is shown in place of the retry dialog, and no
        // request is made.
        if (NetworkUtils.check(this)) {
            configurationDisposables.add(configurationService.loadConfiguration()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Consumer<Either<BasicError, ConfigurationDto>> {
                        override fun accept(either: Either<BasicError, ConfigurationDto>) {
                            // The left lambda handles a returned error value, and the right lambda
                            // handles a loaded configuration.
                            either.fold({ error ->
                                // A previously stored configuration is enough to continue
                                if (configurationService.appRegistration().hasConfig()) {
                                    navigateToNextScreen()
                                } else {
                                    val msg = error?.errorMessage ?: "Something went wrong when loading configuration"
                                    LogHub.error(logTag, msg, error?.exception)
                                    showConnectionErrorDialog()
                                }
                            }, { response ->
                                applyThemeColors(response)

                                // Without an account there is no startup data to fetch, so routing
                                // happens right away.
                                if (accountRepository.account() == null) {
                                    navigateToNextScreen()
                                } else {
                                    loadStartupData()
                                }
                            })
                        }
                    }, object : Consumer<Throwable> {
                        // Handles errors raised by the stream itself, as opposed to error values
                        // delivered through Either.
                        override fun accept(throwable: Throwable) {
                            LogHub.error(logTag, throwable.message ?: "Connection error", throwable)
                            showConnectionErrorDialog()
                        }
                    }))
        } else {
            ErrorPresenter(this).showError()
        }
    }

    /**
     * Converts every color string to an int before handing the list to the activity theme.
     * Example: "#FF0000" parses to 0xFFFF0000. An unrecognised string makes Color.parseColor throw
     * IllegalArgumentException, which RxJava routes from this success callback to the Throwable
     * consumer, showing the connection dialog.
     */
    private fun applyThemeColors(configuration: ConfigurationDto) {
        val mappedColors = ArrayList<Pair<String, Int>>()
        for ((key, value) in configuration.colors) {
            val colorInt = Color.parseColor(value)
            val pair = Pair(key, colorInt)
            mappedColors.add(pair)
        }
        ThemeStyle.themeOfActivity(this).applyColors(mappedColors)
    }

    private fun loadStartupData() {
        configurationDisposables.add(startupRepository.fetchStartup()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Either<BasicError, StartupResponse>> {
                // The result is ignored: both an error and a response lead to the same navigation.
                override fun accept(result: Either<BasicError, StartupResponse>) {
                    navigateToNextScreen()
                }
            }))
    }

    private fun showConnectionErrorDialog() {
        AlertDialog.Builder(this)
            .setTitle("Connection Error")
            .setMessage("Something went wrong.\nPlease check your internet connection")
            .setPositiveButton("Retry") { dialog, which ->
                loadConfiguration()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel_button) { dialog, which -> finish() }
            .show()
    }

    private fun navigateToNextScreen() {
        val account = accountRepository.account()

        val hasVideo = hasWelcomeVideo()
        val hasVideoUrl = hasOnboardingVideoUrl()
        // Example: offline, with the bundled asset present and a URL configured, hasOnlineVideo
        // becomes false and the bundled video plays instead.
        val isOnline = NetworkUtils.isOnline(this)
        var hasOnlineVideo = hasVideoUrl
        // Offline with a bundled video: play that one instead of streaming
        if (!isOnline && hasVideo) {
            hasOnlineVideo = false
        }

        val videoPath = "asset:///" + getString(R.string.welcome_video_asset)
        val registration = configurationService.appRegistration()

        val videoUrl: String? = registration.getOnboardingVideoUrl()
        // Deep link arguments are resolved here, before the extra is removed on the next lines.
        val arguments = resolveDeepLinkArguments()

        val keys = GcmReceiverNew.Companion
        val isFromPushNotification = intent.getBooleanExtra(keys.flagKey, false)
        // The extra is removed right after resolveDeepLinkArguments stored it; the arguments reach
        // the main screen only through openMainActivity.
        intent.removeExtra(keys.deepLinkKey)
        if (account != null) {
            var hasPaywall = false

            // The paywall is shown only when the user is not subscribed and the repository says
            // the paywall should be shown.
            var isPaywallActive = false
            run {
                hasPaywall = subscriptionRepository.isSubscribed()
                isPaywallActive = subscriptionRepository.shouldShowPaywall()
            }
            // Unfinished onboarding takes priority over both the paywall and the main screen.
            if (!account.isOnboardingCompleted) {
                navigationHandler.showUpdateAccount(account.displayName, account.avatarUrl)
            } else if (!hasPaywall && isPaywallActive) {
                navigationHandler.showPayWall(true)
            } else {
                navigationHandler.openMainActivity(arguments, true)
            }
        } else if (hasOnlineVideo) {
            // hasOnlineVideo can only be true when hasOnboardingVideoUrl found a non-empty URL,
            // which the !! relies on.
            navigationHandler.showWelcomeVideo(VideoFitMode.Crop, videoUrl!!, true)
        } else if (hasVideo) {
            navigationHandler.showWelcomeVideo(VideoFitMode.Crop, videoPath, false)
        } else {
            navigationHandler.showWelcomeImage()
        }
        // Every branch ends here, so this screen is closed after routing and is not returned to.
        finish()
    }
}
