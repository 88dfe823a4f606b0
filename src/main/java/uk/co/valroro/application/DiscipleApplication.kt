/*
 * Builds process-wide state when the Android app starts. It creates the Dagger component, injects
 * repositories and trackers, then starts crash reporting, logging, analytics, attribution and the
 * default font in an order where later steps read injected fields. A static instance gives other
 * code access to the application. resetForegroundTimer and registerForceUpgradeListener share
 * appFromBackground, a timer and the configuration subscription: the first arms a two-second task
 * that sets the flag, the second cancels it, so a longer absence counts as a return from
 * background and triggers a configuration refresh. Force-upgrade prompts come from configuration
 * emissions and from each registration.
 */
package uk.co.valroro.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import app.startup.StartupRepository
import app.subscription.SubscriptionRepository
import app.api.config.ConfigService
import app.logging.LiveStreamLogger
import app.logging.LogHub
import app.logging.NullLogger
import app.logging.SelsaTiaLogger
import app.di.AppModule
import app.di.ContextHolder
import app.di.component.AppComponent
import app.base.core.di.component.DaggerAppComponent
import app.analytics.events.AppsFlyerPurchaseTracker
import app.analytics.events.TaplyticsHelper
import app.location.LocationTracker
import app.dialog2.FacebookHelper
import app.drawable.ThemeColors
import app.actionbar.OnToggleListener
import app.scope.ui.ComponentProvider
import app.scope.ui.getServerUrl
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import androidx.multidex.MultiDex
import com.google.firebase.FirebaseApp
import com.google.android.gms.analytics.GoogleAnalytics
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.sentry.Sentry
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import rx.Subscription
import uk.co.valroro.analytics.AnalyticsEventsFacade
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.app.ForceUpgradeListener
import uk.co.valroro.disciple.core.service.config.dto.ConfigurationDto
import uk.co.valroro.disciple.core.service.config.dto.SentryDto
import uk.co.valroro.gifting4women.BuildConfig
import uk.co.valroro.gifting4women.R

open class DiscipleApplication : Application(), ThemedApplication {
    /**
     * Starts true, so the first registerForceUpgradeListener call after launch refreshes
     * configuration and sends the cleanup message.
     */
    var appFromBackground = true
    /**
     * Set after a SOFT prompt so it shows at most once per process; HARD prompts show on every
     * check.
     */
    var forceUpgradeShown = false
    /**
     * Each configuration emission clears it and each refresh request sets it; together with
     * appFromBackground it decides whether registration requests a refresh.
     */
    private var subscriptionReloaded = false
    private var foregroundTimer: Timer? = null
    private var foregroundTimerTask: TimerTask? = null
    /**
     * For example, leaving at t=0 and registering at t=1500 ms cancels the task and the flag stays
     * false; registering at t=2500 ms finds it true.
     */
    private val reloadDelayMillis: Long = 2000

    /**
     * Held weakly, so the application does not keep the listener reachable after its owner drops
     * it; every use checks get() for null.
     */
    private var upgradeListenerRef: WeakReference<ForceUpgradeListener>? = null

    override lateinit var customTheme: ThemeColors
    lateinit var analyticsEventsFacade: AnalyticsEventsFacade
    lateinit var appComponent: AppComponent
    @Inject
    lateinit var contextHolder: AppsFlyerPurchaseTracker
    @Inject
    lateinit var taplyticsTracker: TaplyticsHelper
    @Inject
    lateinit var sessionManager: LocationTracker
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository
    @Inject
    lateinit var appRepository: AppRepository
    @Inject
    lateinit var configurationService: ConfigService
    @Inject
    lateinit var settingsStore: StartupRepository
    @Inject
    lateinit var selsaTiaLogger: LiveStreamLogger

    lateinit var gAnalytics: GoogleAnalytics

    companion object {
        private var instance: DiscipleApplication? = null

        var isSessionActive = false
            private set

        private var loggingEnabled: Boolean = false

        /**
         * instance is assigned in onCreate after super.onCreate, so a call before that throws
         * NullPointerException.
         */
        fun getApplication(): DiscipleApplication {
            return instance!!
        }

        fun getVersionCode(context: Context): Int {
            return ComponentProvider.versionCode(context)
        }

        fun getAppNameFromApp(): String {
            // Same precondition as getApplication: instance must already be set by onCreate.
            return ComponentProvider.appName(instance!!)
        }

        fun getAppName(context: Context): String {
            return ComponentProvider.appName(context)
        }

        /**
         * The server address that the component's Retrofit and token refresher use: the app's
         * server setting.
         */
        fun getAppIdentifier(context: Context): String {
            return context.getServerUrl()
        }

        fun setSessionActive(sessionActive: Boolean) {
            // The setter of isSessionActive is private, so this is the only way to change it.
            this.isSessionActive = sessionActive
        }

        /**
         * Sets the logging flag.
         *
         * @param value
         */
        fun setLoggingEnabled(value: Boolean) {
            // onCreate sets the flag to true, so a value set before onCreate is overwritten.
            loggingEnabled = value
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Loads the secondary dex files before onCreate, so classes stored in them resolve once
        // startup runs.
        MultiDex.install(this)
    }

    open fun initComponent() {
        appComponent = DaggerAppComponent.builder()
                .appModule(AppModule(this))
                .apiModule(ApiModule())
                .contextHolder(ContextHolder(this))
                .build()
        appComponent.inject(this)
    }

    /**
     * Instanciates the AppsFlyer AF reference and starts the AppsFlyer tracking
     */
    fun initAppsFlyer() {
        // Reads appRepository, so it needs initComponent first; when the feature is off, AppsFlyer
        // is never initialized.
        if (appRepository.appFeatures().appsflyerEventsEnabled()) {
            val appsFlyerkey = resources.getString(R.string.appsflyer_key)

            //register for conversion updates so we can track AF
            AppsFlyerLib.getInstance().init(appsFlyerkey, appsFlyerListener, this)

            //track events from AppsFlyer
            AppsFlyerLib.getInstance().startTracking(this)
        }
    }

    override fun onCreate() {
        //Set the customTheme colors
        customTheme = ThemeColors(this)

        //Initialize facebook sdk
        FacebookHelper.initializeSdk(this)

        FacebookHelper.initialize(this)
        loggingEnabled = true

        // instance is only set after this call, so getApplication is unusable from the steps
        // above.
        super.onCreate()
        instance = this

        FirebaseApp.initializeApp(this)

        // Runs before initSentry and LogHub.install because both read injected fields.
        initComponent()

        initSentry()

        // The first two LogHub slots get NullLogger; only the third forwards to the injected
        // selsaTiaLogger.
        val vmLoggerFabric = NullLogger()
        val vmLoggerBugsnag = NullLogger()

        // selsaTiaLogger is injected, so LogHub can only be installed after initComponent.
        LogHub.install(vmLoggerFabric, vmLoggerBugsnag, SelsaTiaLogger(selsaTiaLogger, true))
        LogHub.warn("DiscipleApplication", "Logging out onCreate DA: El valor del flag es: $loggingEnabled")

        LogHub.warn("DiscipleApplication", "-------------------------- START --------------------")
        gAnalytics = GoogleAnalytics.getInstance(this)
        // With dry run off, hits are sent to Google Analytics.
        gAnalytics.setDryRun(false)

        analyticsEventsFacade = AnalyticsEventsFacade(this)
        FacebookHelper.fetchDeferredAppLink(this)

        // appsFlyerListener is a property set during construction, so it is non-null here even
        // though it is declared below onCreate.
        initAppsFlyer()

        /**
         * Set the global customFont
         */
        val calligraphyConfig = CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_regular))
                .setFontAttrId(R.attr.fontPath)
                .build()

        // Views inflated through ViewPump get the regular font unless they set the fontPath
        // attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(calligraphyConfig))
                .build())

    }

    /**
     * Apart from onConversionDataFail, which logs in every build, these callbacks only log in
     * debug builds.
     */
    private val appsFlyerListener = object : AppsFlyerConversionListener {

        override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
            if (BuildConfig.DEBUG) {
                // receive and to parse the json result in the AppsFlyer Callback
                Log.d("InstallConversion", "Successfully get the json result of the install attribution")

                for (entry in conversionData.entries) {
                    val pair = entry as MutableMap.MutableEntry<*, *>
                    Log.d("APPSFLYER--", "${pair.key} = ${pair.value}")
                }

                // A missing or non-String campaign value gives null; this only runs in debug
                // builds.
                val campaign = conversionData["campaign"] as? String

                // A null campaign compares false, so only that exact value turns on AppsFlyer
                // debug logging.
                if (campaign == "leemos") {
                    AppsFlyerLib.getInstance().setDebugLog(true)
                }
            }
        }

        override fun onAppOpenAttribution(
            attributionData: Map<String, String>
        ) {
            if (BuildConfig.DEBUG) {
                // receive and to parse the json result in the AppsFlyer App Open Attribution Callback
                Log.d("AppOpenAttribution", "Successfully get the json result of the App Open Attribution")
                for (attrName in attributionData.keys) {
                    Log.d("AppOpenAttribution:", "$attrName = ${attributionData[attrName]}")
                }
            }
        }

        override fun onAttributionFailure(errorMessage: String) {
            if (BuildConfig.DEBUG) {
                Log.d("Failure Conversion", "There was an error getting the install attribution data: $errorMessage")
            }
        }

        override fun onConversionDataFail(error: String) {
            Log.d("AppsFlyerListener ", "Error onConversionDataFail: $error")
        }
    }

    private var watchDisposable: Disposable? = null

    private var configSubscription: Subscription? = null

    /**
     * Called when the app may be leaving the foreground. It arms the delayed flag and stops
     * configuration updates from reaching the listener while away.
     */
    fun resetForegroundTimer() {
        // Marks the app as coming from the background once the delay has passed
        foregroundTimer = Timer()
        foregroundTimerTask = object : TimerTask() {
            override fun run() {
                appFromBackground = true
            }
        }
        foregroundTimer?.schedule(foregroundTimerTask, reloadDelayMillis)

        // Dispose only a subscription that exists and is still live.
        if (watchDisposable != null && watchDisposable?.isDisposed == false) {
            watchDisposable?.dispose()
        }
        if (configSubscription?.isUnsubscribed == false) {
            configSubscription!!.unsubscribe()
        }
    }

    fun registerForceUpgradeListener(activity: Activity, listener: ForceUpgradeListener) {
        upgradeListenerRef = WeakReference(listener)

        // Each call replaces watchDisposable. Each emission clears subscriptionReloaded,
        // re-evaluates the upgrade type, may start Taplytics, and then refreshes subscription
        // state even for a null DTO.
        watchDisposable = appRepository.watchConfigurationUpdate().subscribe(object : Consumer<ConfigurationDto> {
            override fun accept(configurationDto: ConfigurationDto?) {
                subscriptionReloaded = false
                if (configurationDto != null) {
                    val enterpriseDistribution = appRepository.enterpriseDistribution
                    val forceUpdateType = appRepository.getForceUpdateType(enterpriseDistribution)

                    if (upgradeListenerRef?.get() != null) {
                        if (forceUpdateType == ForceUpgradeListener.ForceUpgradeType.SOFT && !forceUpgradeShown) {
                            upgradeListenerRef?.run {
                                this.get()?.onShowForceUpgrade(forceUpdateType)
                            }
                            forceUpgradeShown = true
                        } else if (forceUpdateType == ForceUpgradeListener.ForceUpgradeType.HARD) {
                            upgradeListenerRef?.run {
                                this.get()?.onShowForceUpgrade(forceUpdateType)

                            }
                        }
                    }

                    if (configurationDto.taplyticsEnabled) {
                        taplyticsTracker.init(this@DiscipleApplication)
                    }
                }
                subscriptionRepository.refreshSubscriptionState()
            }
        })

        // Checks once before any emission, using the JSON configuration, so a prompt can appear
        // right at registration.
        val forceUpdateType = appRepository.getForceUpdateType(configurationService.getJsonConfiguration().enterpriseDistribution)

        if (upgradeListenerRef?.get() != null) {
            // SOFT prompts pass only while forceUpgradeShown is false; HARD prompts pass on every
            // call.
            if (forceUpdateType == ForceUpgradeListener.ForceUpgradeType.SOFT && !forceUpgradeShown) {
                upgradeListenerRef?.run {
                    this.get()?.onShowForceUpgrade(forceUpdateType)
                }
                forceUpgradeShown = true
            } else if (forceUpdateType == ForceUpgradeListener.ForceUpgradeType.HARD) {
                upgradeListenerRef?.run {
                    this.get()?.onShowForceUpgrade(forceUpdateType)
                }
            }
        }

        // At launch, true || … gives a refresh and sets subscriptionReloaded. A quick return with
        // no emission since gives false || false, so nothing is requested. Any emission in between
        // clears subscriptionReloaded and forces a new request.
        if (appFromBackground || !subscriptionReloaded) {
            LogHub.warn("DiscipleApplication", "SUBSCRIPTION STATE <<RELOAD>>$appFromBackground $subscriptionReloaded")
            configurationService.refreshConfiguration()
            subscriptionReloaded = true
        }

        if (appFromBackground) {
            LogHub.warn("DiscipleApplication", "The Application is coming from the background enabling location service....")
            // Sent only when the absence outlasted the delay or at first registration.
            analyticsEventsFacade.sendCleanupMessage(this)
        }

        // Cancelling stops a pending task from setting the flag after the app has already come
        // back, and it ends the timer's thread.
        foregroundTimerTask?.cancel()
        foregroundTimer?.cancel()

        if (activity is OnToggleListener) {
            // The activity learns whether this was a return from background before the flag is
            // cleared.
            activity.onToggled(appFromBackground)
        }
        // Later registrations in the same foreground stretch skip the cleanup message and refresh
        // only if an emission cleared subscriptionReloaded.
        appFromBackground = false
    }

    /**
     * Launch a new intent to the home screen
     */
    fun goToHomeScreen() {
        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        // Starting an activity from the application context, outside any activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
    }

    fun initSentry() {
        val sentryDto = appRepository.appRegistration().sentry()
        // A missing sentry section gives null, and null == true is false, so Sentry stays off
        // unless enabled is set.
        if (sentryDto?.enabled == true) {
            SentryAndroid.init(this, SentryOptionsConfigurator<SentryOptions>(sentryDto))
        }
    }

    /**
     * Sets a fixed release value and copies the traces sample rate from the registration DTO into
     * the Sentry Android options.
     */
    private class SentryOptionsConfigurator<T : SentryOptions> internal constructor(private val dto: SentryDto) : Sentry.OptionsConfiguration<SentryAndroidOptions> {
        override fun configure(options: SentryAndroidOptions) {
            options.release = "3.46"
            options.tracesSampleRate = dto.tracesSampleRate
        }
    }
}
