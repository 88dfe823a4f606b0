/*
 * The base activity ties injected repositories to the Android lifecycle. onCreate injects
 * dependencies, connects billing and listens for the app-wide clear event. onResume starts the
 * connectivity, live-stream, notification and config streams, and onPause and onDestroy dispose of
 * them. A startup fetch then updates the badge, runs the terms and paywall checks, sets up PubNub
 * and informs StartupListener fragments under the nav host. Push deep links go through
 * onPushNotification to the routing methods, which may show a chat banner that hides itself after
 * five seconds, while a visible live-stream banner always blocks the chat banner.
 */
package app.home

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import io.sentry.Sentry
import io.sentry.protocol.User

import java.util.concurrent.TimeUnit

import rx.functions.Action1

import uk.co.valroro.api.MessageServiceInstantiate
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.deeplink.DeepLinkRequestType
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.app.ForceUpgradeListener
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.service.messaging.dto.LiveStreamStateDto
import uk.co.valroro.domain.account.UpdateAccountActivity
import uk.co.valroro.domain.livechat.ViewLiveStreamFragment2
import uk.co.valroro.domain.music.player.service.MediaPlayerService3
import uk.co.valroro.domain.notificationcentre.NotificationCentreFragment
import uk.co.valroro.domain.paywall.PayWallActivityV2
import uk.co.valroro.domain.paywall.PrePayWallActivity
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import uk.co.valroro.domain.welcome.TermsPolicyActivity
import uk.co.valroro.gifting4women.R
import uk.co.valroro.disciple.core.repository.startup.model.StartupResponse

import app.actionbar.ActionBarController
import app.actionbar.OnToggleListener
import app.actionbar.ShareUrlHolder
import app.di.ExceptionReportingBase as AppConnectivityError
import app.di.LogoutManager
import app.resources.result.Result
import app.inapp.event.InAppEventBus as AppEventBus
import app.inapp.event.InAppEvent
import app.logging.LogHub
import account.auth.AccountService2
import account.auth.RealtimeNotifier
import app.notification.archive.ActivitiesRepository
import app.subscription.BillingService
import app.subscription.SubscriptionRepository
import app.client.core.data.source.repository.hashtags.HashtagsRepository
import app.music.MusicRepository
import app.disciple.client.data.core.repository.pubnub.PubNubRepository
import app.client.core.data.source.repository.settings.SettingsRepository
import app.startup.StartupRepository
import app.api.messaging.MessagingService
import app.api.cache.CacheStatus
import app.dialogs.EmailConfirmationDialog
import app.dialog.UpgradeDialogFragment
import app.billing.android.PaywallProvider
import app.features.deeplink.MediaNavigation
import app.paywall.NoSubscriptionDialog
import app.ui.fragment.BaseFragment
import app.ui.fragment.StartupListener
import app.location.LocationTracker
import app.network.isConnected
import app.scope.ui.applicationComponent
import app.scope.ui.ComponentProvider.setStatusBarColour as setTopBarColour
import app.gcm.GcmRegistrar
import app.refresh.UiRefreshListener
import ui.style.themeOf
import app.mediaplayer.notify.ErrorPresenter
import app.media.picker.ActivityResultDispatcher
import app.dialog2.ActivityNavigationHandler
import app.dialog2.DeepLinkNavigator
import app.dialog2.DialogHelper
import app.dialog2.PermissionHelper
import app.dialog2.ResourceStrings
import app.dialog2.ShareHelper

/**
 * The app's base screen, which other activities extend and fragments cast their host to. One class
 * under many names: callers' BaseActionBarActivity and DiscipleActivity are this one.
 */
@SuppressLint("Registered")
open class HomeActivity : BaseActivity(), ForceUpgradeListener, ShareUrlHolder, UiRefreshListener, OnToggleListener {

    /**
     * Log tag passed to every LogHub call here; it is a fixed literal, not the runtime class name.
     */
    private val tag = "javaClass"

    /**
     * The lateinit fields below are read only after onCreate calls inject; reading one before it
     * is set throws UninitializedPropertyAccessException.
     */
    lateinit var notificationRepository: MessagingService
    /**
     * Created with the activity itself; initPubNub later calls execute on it with the application.
     */
    private val messageService = MessageServiceInstantiate()
    lateinit var appConnectivityError: AppConnectivityError
    /**
     * Kept apart from the inherited subscriptions so onPause can dispose of it and null it; each
     * onResume reassigns it through subscribeNotifications.
     */
    private var configSubscription: Disposable? = null
    /**
     * Set in onCreate from the application object and force-unwrapped in onResume and onPause, so
     * those callbacks depend on onCreate having run first.
     */
    private var discipleApplication: DiscipleApplication? = null
    /**
     * Reassigned in onCreate to the paywall returned by billingRepositoryFactory after it is
     * connected, and disconnected in onDestroy.
     */
    lateinit var billingRepository: BillingService
    lateinit var billingRepositoryFactory: PaywallProvider
    lateinit var shareHelper: ShareHelper
    lateinit var localDataStorage: CacheStatus
    lateinit var appRepository: AppRepository
    lateinit var accountRepository: AccountService2
    lateinit var discipleLocationService: LocationTracker
    lateinit var permissionHelper: PermissionHelper
    lateinit var activityResultRouter: ActivityResultDispatcher
    lateinit var settingsRepository: SettingsRepository
    lateinit var hashtagRepository: HashtagsRepository
    lateinit var subscriptionRepository: SubscriptionRepository
    lateinit var musicRepository: MusicRepository
    lateinit var startupRepository: StartupRepository
    lateinit var pubnubRepository: PubNubRepository
    lateinit var accountNotificationRepository: RealtimeNotifier
    lateinit var gcmManager: GcmRegistrar
    lateinit var resourceStrings: ResourceStrings
    lateinit var activitiesRepository: ActivitiesRepository
    lateinit var deepLinkExecutor: DeepLinkExecutor
    lateinit var eventBus: AppEventBus
    lateinit var appDataClearer: LogoutManager
    lateinit var liveStreamRepository2: LiveStreamRepository2
    lateinit var navigationHandler: ActivityNavigationHandler
    /**
     * Created on the first onResume; showSnackbarText and showSnackbarRes force-unwrap it, so
     * calling them before any resume throws.
     */
    var errorPresenter: ErrorPresenter? = null
    /**
     * Lazy so that its first read comes after inject has filled musicRepository and
     * hashtagRepository and onCreate has set navigationHandler. onResume binds it and onPause
     * disposes of its subscription.
     */
    val actionBarController by lazy {
        ActionBarController(musicRepository, hashtagRepository, null, navigationHandler)
    }

    /**
     * Returns the same lazy instance as the property, for callers that use method syntax.
     */
    fun actionBarController(): ActionBarController = actionBarController

    /**
     * The action bar controller under the name the screens that extend this one use.
     */
    val mediaHelper: ActionBarController get() = actionBarController

    /**
     * Held in a single field so that removeCallbacks in showChatBanner matches the pending hide; a
     * fresh lambda on each call would never cancel the earlier timer.
     */
    private val hideChatBannerRunnable = Runnable {
        chatNotificationBanner?.visibility = View.GONE
    }

    /**
     * The new post screen covers the whole window, so the live and chat banners go.
     */
    fun onPostScreenOpened() {
        liveStreamBanner?.visibility = View.GONE
        chatNotificationBanner?.visibility = View.GONE
    }

    /**
     * Id of the stream whose live banner the user closed; showLiveStreamBanner skips that id.
     * onResume resets it to null, so a closed banner can come back after the screen resumes.
     */
    private var currentStreamId: String? = null
    /**
     * Holds the settings save from each onResume and the activity-count stream; onPause does not
     * clear it, only onDestroy does.
     */
    var viewDisposables = CompositeDisposable()
    /**
     * Holds the event-bus subscription from onCreate for the whole activity lifetime; it is
     * cleared on a logout Clear event and in onDestroy.
     */
    private var lifecycleDisposables = CompositeDisposable()

    /**
     * Builds a MediaNavigation from a DeepLinkNavigator bound to the nav host's NavController
     * (null when no nav host fragment is attached) and a new ActivityNavigationHandler, then hands
     * both to the executor.
     */
    fun executeDeepLink(args: DeepLinkArguments) {
        val mediaNavigation = MediaNavigation(
            DeepLinkNavigator(this, supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.findNavController()),
            ActivityNavigationHandler(this)
        )
        deepLinkExecutor.execute(mediaNavigation, false, args)
    }

    /**
     * Cached by bindViews on every resume; each one is null when the current layout lacks that id,
     * so every use goes through a null check.
     */
    private var liveStreamBanner: View? = null
    private var chatNotificationBanner: View? = null
    private var chatNotificationText: TextView? = null
    private var chatNotificationClose: View? = null

    /**
     * The order matters: views are bound before the live-stream and notification streams start,
     * because their banner handlers read the cached views. Account-dependent work (live stream,
     * GCM registration, saving the settings flag) runs only when someone is logged in.
     */
    override fun onResume() {
        super.onResume()
        discipleApplication!!.registerForceUpgradeListener(this, this)

        if (errorPresenter == null) {
            errorPresenter = ErrorPresenter(this)
        }

        discipleLocationService.connect(this, appRepository)

        // Each connectivity error emitted shows the no-internet message; a failure of the observed
        // stream itself goes to onError as a toast.
        addSubscription(
            appConnectivityError.observe(),
            Action1<Exception> { errorPresenter!!.showNoInternetMessage() },
            Action1(this::onError)
        )

        bindViews()

        if (accountRepository.account() != null) {
            subscribeLiveStreamState()
        }

        subscribeNotifications()

        if (accountRepository.account() != null) {
            gcmManager.register(this, null)
            // Stores the current result of notificationsEnabled() on every resume;
            // SettingsFlagConsumer only logs the outcome, whether it is success or error.
            viewDisposables.add(settingsRepository.saveFlag(notificationsEnabled()).subscribe(SettingsFlagConsumer.instance))
        }

        // Paired with detach in onPause.
        liveStreamRepository2.attach()
        actionBarController.bind(this)
        // Clears the dismissed stream id so a stream closed before the pause can show its banner
        // again.
        currentStreamId = null
    }

    /**
     * navigationHandler is set before super.onCreate, and the window feature is requested before
     * any content exists, which Android requires for requestFeature. Billing is created only after
     * inject has supplied billingRepositoryFactory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        navigationHandler = ActivityNavigationHandler(this)
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY)
        setTopBarColour(this, themeOf(this).colour("top_bar_background"))
        super.onCreate(savedInstanceState)
        applicationComponent(this).inject(this)

        discipleApplication = application as DiscipleApplication

        val billingRepo = billingRepositoryFactory.getPaywall(this)
        billingRepo.connect()
        billingRepository = billingRepo

        // Needs accountRepository, so it must follow inject.
        setSentryUser()

        // Acts on a Clear event only while an account exists. After the logout handling, clearing
        // the composite disposes of this bus subscription, so no further events reach it.
        lifecycleDisposables.add(eventBus.events()
            .subscribe { event ->
                if (event is InAppEvent.Clear && accountRepository.account() != null) {
                    appDataClearer.onLogoutSuccess(this)
                    lifecycleDisposables.clear()
                    lifecycleDisposables = CompositeDisposable()
                }
            })
    }

    /**
     * onPostCreate runs after a subclass's onCreate has finished setting its content, which is why
     * the hook is called from here.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        onNavigationReady()
    }

    /**
     * Called once the screen's own onCreate has set its content, so a screen can fill its views.
     */
    open fun onNavigationReady() {}

    /**
     * Releases both long-lived composites and disconnects the billing connected in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        lifecycleDisposables.clear()
        lifecycleDisposables = CompositeDisposable()
        viewDisposables.clear()
        viewDisposables = CompositeDisposable()
        billingRepository.disconnect()
    }

    /**
     * Added to the inherited subscriptions, so it is re-created on every onResume that has an
     * account. Verified accounts never get a banner. A null account counts as not verified,
     * because null != true. For example, STANDBY with no account shows the standby text. Other
     * state types are ignored.
     */
    fun subscribeLiveStreamState() {
        subscriptions.add(liveStreamRepository2.liveStreamStateSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                val account = accountRepository.account()
                // A missing id becomes "". After such a banner is closed, every later banner with
                // no id is also skipped until the next resume.
                val streamId = state.streamId ?: ""
                when (state.type) {
                    LiveStreamStateDto.OFF -> hideLiveBanner()
                    LiveStreamStateDto.STANDBY -> if (account?.isVerified != true) {
                        showLiveStreamBanner(false, streamId)
                    }
                    LiveStreamStateDto.LIVE -> if (account?.isVerified != true) {
                        showLiveStreamBanner(true, streamId)
                    }
                    else -> {
                    }
                }
            })
    }

    /**
     * Stops early when system notifications are off, the live-stream preference is off, or this
     * stream was dismissed. It then shows nothing while live chat is on screen. The views are
     * looked up again here instead of coming from bindViews' cache.
     */
    open fun showLiveStreamBanner(liveNow: Boolean, streamId: String) {
        if (notificationsEnabled().not()) {
            return
        }

        if (isLiveStreamNotificationEnabled().not()) {
            return
        }

        if (currentStreamId == streamId) {
            return
        }

        val liveStreamBanner = findViewById<View>(R.id.live_stream_banner)
        val text = findViewById<TextView>(R.id.live_stream_text)
        val close = findViewById<View>(R.id.live_stream_close)

        if (liveStreamBanner != null && !isLiveChatShowing) {
            if (liveNow) {
                val liveText = resources.getString(R.string.live_streaming_header)
                text?.text = liveText
            } else {
                text?.setText(R.string.live_stream_banner)
            }
            // Recording the id before hiding means later emissions for the same stream stay hidden
            // until onResume clears currentStreamId.
            close?.setOnClickListener {
                currentStreamId = streamId
                this@HomeActivity.hideLiveBanner()
            }
            // Tapping the text hides the banner and opens the live screen through a navigator
            // built without a NavController.
            text?.setOnClickListener {
                this@HomeActivity.hideLiveBanner()
                DeepLinkNavigator(this@HomeActivity).openLive(false, null)
            }

            // Only one banner is shown at a time: the live banner hides the chat banner, and
            // showChatBanner refuses to show while the live banner is visible.
            if (this@HomeActivity.chatNotificationBanner != null) {
                if (this@HomeActivity.chatNotificationBanner!!.visibility == View.VISIBLE) {
                    this@HomeActivity.chatNotificationBanner!!.visibility = View.GONE
                }
            }

            liveStreamBanner.visibility = View.VISIBLE
        }
    }

    open fun onError(th: Throwable) {
        Toast.makeText(this, th.localizedMessage, Toast.LENGTH_LONG).show()
    }

    /**
     * An IllegalArgumentException from super.onPause is swallowed so that the teardown below still
     * runs.
     */
    override fun onPause() {
        try {
            super.onPause()
        } catch (ignored: IllegalArgumentException) {
        }

        actionBarController.disposeSubscription()
        clearSubscriptions()
        // Force-unwrapped, so this relies on onCreate having set the application reference.
        discipleApplication!!.resetForegroundTimer()
        discipleLocationService.disconnectClient()
        // Disposes of the config-update stream from subscribeNotifications; onResume subscribes it
        // again.
        configSubscription?.dispose()
        configSubscription = null
        liveStreamRepository2.detach()
    }

    /**
     * Replaces the stored intent so that later getIntent calls see the newest one and not the
     * launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Treats the toolbar's home/up button the same as back.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }

        else -> super.onOptionsItemSelected(menuItem)
    }


    /**
     * Forwards the result to every child fragment of the nav host, not just the visible one.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null && fragment.childFragmentManager != null) {
            for (frag in fragment.childFragmentManager.fragments) {
                frag.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }


    /**
     * The result goes in order to location, the result router and every nav-host child. An OK
     * result carrying the purchase screen's open-music-library extra then opens the library, which
     * does nothing here unless a subclass overrides it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        discipleLocationService.onActivityResult(requestCode, resultCode, data)
        activityResultRouter.dispatchResult(requestCode, resultCode, data, this)
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null && fragment.childFragmentManager != null) {
            for (frag in fragment.childFragmentManager.fragments) {
                frag.onActivityResult(requestCode, resultCode, data)
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            val doOpenMusicLibary = data?.getBooleanExtra(
                PurchaseActivityV2.openMusicLibraryExtra, false
            ) ?: false

            if (doOpenMusicLibary) {
                openMusicLibrary()
            }
        }
    }

    /**
     * A null notification event means nothing is cached, so the startup data is fetched; otherwise
     * the cached count updates the badge. Stream errors reach onError through doOnError and are
     * then swallowed by the empty error handler. Both streams live in subscriptions.
     */
    open fun subscribeNotifications() {
        subscriptions.add(accountNotificationRepository.notificationEvents
            .doOnError(this::onError)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ notificationData ->
                if (notificationData == null) {
                    LogHub.debug(tag, "Requesting Notification data to server")
                    loadStartupData()
                } else {
                    updateBadgeCount(notificationData.newActivitiesCount)
                    LogHub.debug(tag, "Got cached data for F&M Notifications count, NOT requesting to server")

                }
            }, { _: Throwable -> }))

        subscriptions.add(accountNotificationRepository.deepLinkEvents
            .doOnError(this::onError)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ deepLink -> onPushNotification(deepLink) }, { _: Throwable -> }))

        // Each configuration update reloads the startup data when an account exists; a failure is
        // only logged.
        configSubscription = appRepository.watchConfigurationUpdate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (accountRepository.account() != null) {
                    loadStartupData()
                }
            },
                { t: Throwable ->
                    LogHub.warn(
                        tag,
                        "Error fetching new config " + t.message
                    )
                })
    }

    /**
     * A push's deep link, routed by its type; a screen that must not be left can ignore it.
     */
    open fun onPushNotification(deepLink: DeepLinkArguments) {
                // MESSAGES and FRIENDS first ask the current fragment, LIVE is dropped while live
                // chat is showing, and every other type goes straight to the banner route.
                when (deepLink.type) {
                    DeepLinkRequestType.MESSAGES -> routeMessagesDeepLink(deepLink)

                    DeepLinkRequestType.FRIENDS -> routeFriendsDeepLink(deepLink)

                    DeepLinkRequestType.LIVE -> routeLiveDeepLink(deepLink)

                    else -> routeDeepLinkWhenNoLiveChat(deepLink)
                }
    }

    /**
     * Adds the badge layout to the fourth bottom-nav item (index 3), which assumes child 0 is the
     * menu view. updateBadgeCount finds R.id.badge only after this has run. Each call adds one
     * more badge view.
     */
    fun addMessagesBadge() {
        val bottomNavigationView = window.decorView.findViewById<BottomNavigationView>(R.id.bottom_nav_view) as BottomNavigationView

        val bottomNavigationMenuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        val itemView = bottomNavigationMenuView.getChildAt(3) as BottomNavigationItemView
        val badge = LayoutInflater.from(this).inflate(R.layout.messages_badge, bottomNavigationMenuView, false)
        itemView.addView(badge)
    }

    /**
     * When email confirmation is on and the user has not confirmed, the account is reloaded first.
     * Then the startup fetch runs, and only its success branch does anything; errors are ignored.
     */
    fun loadStartupData() {
        if (appRepository.appFeatures().isEmailConfirmationEnabled) {
            accountRepository.account()?.let { user ->
                if (!user.isEmailConfirmed) {
                    subscriptions.add(accountRepository.fetchAccount().subscribe { _ ->
                        LogHub.warn(tag, "user reloaded")
                    })
                }
            }
        }

        subscriptions.add(startupRepository.fetchStartup().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result.fold(IgnoreBasicErrorOnStartup) { startupResponse ->
                    subscribeActivitiesCount()
                    // Skipped on the terms screen itself so that it does not open another copy of
                    // itself.
                    if (this !is TermsPolicyActivity) {
                        showTermsIfNeeded()
                    }
                    openSubscriptionIfNeeded()

                    // Elvis binds tighter than &&, so this reads (verified ?: false) && (accepting
                    // ?: false). A missing user or flag gives false.
                    val shouldConnectPubNub = startupResponse.user?.isVerified ?: false
                            && startupResponse.user?.isAcceptingFriendRequests ?: false

                    if (shouldConnectPubNub) {
                        // initPubNub is started only when no publish key is held yet.
                        pubnubRepository.publishKey.also { key ->
                            if (key.isNullOrEmpty()) {
                                initPubNub()
                            }
                        }
                    }
                    // Runs after the terms and paywall checks and after PubNub setup, ending with
                    // the fragments being given the response.
                    accountNotificationRepository.subscribe()
                    refreshBilling()
                    notifyStartupResponse(startupResponse)
                }
            })

    }

    /**
     * Called on every resume so the cached fields point at the current layout's views; a missing
     * id leaves that field null.
     */
    fun bindViews() {
        val text = findViewById<TextView>(R.id.live_stream_text)
        liveStreamBanner = findViewById(R.id.live_stream_banner)
        val close = findViewById<View>(R.id.live_stream_close)
        chatNotificationBanner = findViewById(R.id.notification_banner_chat)
        chatNotificationText = findViewById(R.id.notification_banner_chat_text)
        chatNotificationClose = findViewById(R.id.notification_banner_chat_close)
        val eqImage = findViewById<ImageView>(R.id.eq_indicator)
    }

    /**
     * Waits for the publish-key stream to emit, ignores the value and starts the message service
     * with the application object.
     */
    fun initPubNub() {
        subscriptions.add(
            pubnubRepository.pubNubPublishKey
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    messageService.execute(application)
                })
    }

    /**
     * Releases the current billing connection, then asks the subscription repository to refresh
     * its state.
     */
    fun refreshBilling() {
        LogHub.debug("REFRESH BILLING", "??")
        billingRepository.release()
        LogHub.debug("REFRESH BILLING", "UPDATE DONE ")
        subscriptionRepository.refreshSubscriptionState()
        LogHub.debug("SUBSCRIPTION STATE: ", "refresh startup")
    }

    /**
     * Kept in viewDisposables, so it survives onPause; a BasicError is ignored and leaves the
     * badge unchanged.
     */
    private fun subscribeActivitiesCount() {
        viewDisposables.add(
            activitiesRepository.getActivitiesTotalCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result: Result<BasicError, Int> ->
                    result.fold(IgnoreBasicErrorOnCount) { unreadCount: Int ->
                        updateBadgeCount(unreadCount)
                    }
                }
        )
    }

    /**
     * Counts above 99 are shown as "99+"; for example 150 shows "99+" and 7 shows "7". The badge
     * becomes visible only when the count is positive and no notification centre fragment was
     * found. Because of &&, refreshNotificationCentre, and its reload, runs only when the count is
     * above zero.
     */
    private fun updateBadgeCount(count: Int) {
        val bottomNavigationView: BottomNavigationView? = window.decorView.findViewById(R.id.bottom_nav_view)
        bottomNavigationView?.run {
            val bottomNavigationMenuView = getChildAt(0) as BottomNavigationMenuView
            val bottomNavigationItemView = bottomNavigationMenuView.getChildAt(3) as BottomNavigationItemView

            val view = bottomNavigationItemView.findViewById<View>(R.id.badge)
            val messagesCount = view?.findViewById<TextView>(R.id.tv_messages_count)
            messagesCount?.text = if (count > 99) "99+" else count.toString()

            view?.visibility = if (count > 0 && !refreshNotificationCentre())
                View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Reloads the notification centre fragment if it is shown
     * and returns whether one was found.
     */
    fun refreshNotificationCentre(): Boolean {
        // Every NotificationCentreFragment among the nav host's children gets its first page
        // reloaded, not just the first one found.
        var didSucceed = false
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.also { fragments ->
            fragments.fragments.forEach { fragment ->
                if (fragment is NotificationCentreFragment) {
                    fragment.loadFirstPage()
                    didSucceed = true
                }
            }
        }
        return didSucceed
    }

    /**
     * Only nav-host children that implement StartupListener receive the response; others are
     * skipped.
     */
    open fun notifyStartupResponse(startupResponse: StartupResponse) {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null && fragment.childFragmentManager != null) {
            for (frag in fragment.childFragmentManager.fragments) {
                if (frag is StartupListener) {
                    frag.onStartupLoaded(startupResponse)
                }
            }
        }
    }

    /**
     * Used only to finish the settings save in onResume; one shared instance logs and ignores both
     * success and error.
     */
    private class SettingsFlagConsumer : Consumer<Result<BasicError, *>> {
        override fun accept(result: Result<BasicError, *>) {
            LogHub.debug("SettingsRepository", "notificaation flag set ")
        }

        companion object {
            val instance = SettingsFlagConsumer()
        }
    }

    /**
     * Empty here; onActivityResult calls it, so subclasses override it to open the library.
     */
    override fun openMusicLibrary() {}

    /**
     * The preference key comes from a string resource, and an unset preference counts as enabled.
     */
    fun isLiveStreamNotificationEnabled(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        return prefs.getBoolean(getString(R.string.pn_settings_live_streams), true)
    }

    /**
     * On O and later the result is false if app notifications are off or any single channel is set
     * to IMPORTANCE_NONE. For example, three channels with one blocked gives false, and no
     * channels gives true. Older versions use the compat check only.
     */
    fun notificationsEnabled(): Boolean {
        // Android O check
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (notificationManager.areNotificationsEnabled().not()) {
                return false
            }

            val chans = notificationManager.notificationChannels

            for (chan in chans) {
                if (chan.importance == NotificationManager.IMPORTANCE_NONE) {
                    return false
                }
            }

            true
        } else {
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        }
    }

    /**
     * Alias for notificationsEnabled().
     */
    fun areNotificationsEnabled(): Boolean = notificationsEnabled()

    /**
     * Relies on errorPresenter, which is created in onResume.
     */
    fun showSnackbarText(text: String) {
        errorPresenter!!.showOkMessage(text)
    }

    open fun showSubscriptionPaywall() {
        NoSubscriptionDialog.show(this, billingRepository)
    }

    /**
     * Builds its own ErrorPresenter instead of using the field, so it works before the first
     * resume.
     */
    fun showConnectivityErrorIfNeeded() {
        if (!isConnected(this)) {
            ErrorPresenter(this).showNoInternetMessage()
        }
    }

    fun showSnackbarRes(textResId: Int) {
        errorPresenter!!.showMessageResource(textResId)
    }

    /**
     * The dialog is looked up by tag so that repeated calls reuse one dialog and only refresh its
     * arguments. Closing it calls finishAffinity, which ends every activity of this task below and
     * including this one. Nothing happens while finishing.
     */
    override fun onShowForceUpgrade(type: ForceUpgradeListener.ForceUpgradeType?) {
        if (!isFinishing) {
            var dialog = supportFragmentManager.findFragmentByTag("forceUpgradeDialog") as UpgradeDialogFragment?
            if (dialog == null) {
                dialog = UpgradeDialogFragment.newInstance(appRepository.enterpriseDistribution)
                dialog.show(supportFragmentManager, "forceUpgradeDialog")
            } else
                dialog.arguments = UpgradeDialogFragment.createArguments(appRepository.enterpriseDistribution)

            dialog.setCloseListener(View.OnClickListener {
                finishAffinity()
            })
        }
    }

    /**
     * Defaults to true. Only a primary navigation fragment that is a BaseFragment can veto the
     * link.
     */
    open fun shouldHandleDeepLink(navigation: DeepLinkArguments?): Boolean {
        var result = true
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null) {
            val primaryNavigationFragment = fragment.childFragmentManager.primaryNavigationFragment
            if (primaryNavigationFragment != null && primaryNavigationFragment is BaseFragment) {
                result = primaryNavigationFragment.canHandleDeepLink(navigation)
            }
        }
        return result
    }

    /**
     * Shows the banner only when the current fragment accepts the link.
     */
    open fun routeFriendsDeepLink(pn: DeepLinkArguments?) {
        if (shouldHandleDeepLink(pn)) {
            routeDeepLinkWhenNoLiveChat(pn)
        }
    }

    private fun routeMessagesDeepLink(pn: DeepLinkArguments) {
        if (shouldHandleDeepLink(pn)) {
            routeDeepLinkWhenNoLiveChat(pn)
        }
    }

    /**
     * Checks only the first child of each NavHostFragment, so a live chat fragment deeper in that
     * child list is not detected.
     */
    val isLiveChatShowing: Boolean
        get() {
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is NavHostFragment) {
                    if (fragment.childFragmentManager.fragments.size > 0 && fragment.childFragmentManager.fragments[0] is ViewLiveStreamFragment2) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * Sets only the account id; without an account the Sentry user is left as it was.
     */
    fun setSentryUser() {
        accountRepository.account()?.run {
            val user = User()
            user.id = id
            Sentry.setUser(user)
        }
    }

    /**
     * Does not navigate by itself. It shows the chat banner when the link has a non-empty message,
     * and the link runs only when the banner text is tapped. A null link or a missing or empty
     * message is dropped. The listener is built for every call but handed to the banner only
     * inside pn?.let, where pn is non-null.
     */
    open fun routeDeepLinkWhenNoLiveChat(pn: DeepLinkArguments?) {

        val deepLinkListener = View.OnClickListener {
            hideChatBanner()
            executeDeepLink(pn!!)
        }

        pn?.let {
            val message = it.message ?: ""
            if (message.isNotEmpty()) {
                showChatBanner(deepLinkListener, message)
            }
        }
    }

    /**
     * Live links are dropped while live chat is already on screen.
     */
    private fun routeLiveDeepLink(pn: DeepLinkArguments) {
        if (!isLiveChatShowing) {
            routeDeepLinkWhenNoLiveChat(pn)
        }
    }

    /**
     * Picks the legal type from the two checks; for example, new terms with an unchanged policy
     * gives tc. When neither is new, nothing is opened. A null user returns early, although both
     * checks have already run.
     */
    private fun showTermsIfNeeded() {
        val currentUser = accountRepository.account()
        val hasNewPrivacyPolicy = hasNewPrivacyPolicy()
        val hasNewTermsConditions = hasNewTermsConditions()
        if (currentUser == null) {
            return
        }
        val appLegal = appRepository.appRegistration().legal()

        val type = when {
            hasNewTermsConditions && hasNewPrivacyPolicy ->
                TermsPolicyActivity.LegalType.both

            hasNewTermsConditions && hasNewPrivacyPolicy.not() ->
                TermsPolicyActivity.LegalType.tc

            hasNewTermsConditions.not() && hasNewPrivacyPolicy ->
                TermsPolicyActivity.LegalType.pp

            else -> null
        }

        type?.also {
            navigationHandler.showTermsPolicy(it, appLegal, false, true)
        }
    }

    /**
     * True only when app legal data, the user's agreed legal data and an app privacy policy all
     * exist, the agreed version is lower and the URL is non-empty. For example, agreed 2 against
     * app 3 with a URL gives true. A null app version counts as 0, which gives false for any
     * agreed version of 0 or more.
     */
    fun hasNewPrivacyPolicy(): Boolean {
        val appRegistration = appRepository.appRegistration()
        val appLegal = appRegistration.legal()
        val user = accountRepository.account()
        val userLegal = user?.agreedLegal
        if (appLegal != null && userLegal != null && appLegal.privacyPolicy != null) {
            val agreedVersionPp = userLegal.privacyPolicyVersion
            val shouldShowPp = agreedVersionPp < (appLegal.privacyPolicy?.version ?: 0) && !appLegal.privacyPolicy?.url.isNullOrEmpty()

            return shouldShowPp
        }
        return false
    }

    /**
     * Same rule as hasNewPrivacyPolicy, applied to the terms and conditions version and URL.
     */
    fun hasNewTermsConditions(): Boolean {
        val user = accountRepository.account()
        val userLegal = user?.agreedLegal
        val appLegal = appRepository.appRegistration().legal()
        if (appLegal != null && userLegal != null && appLegal.termsConditions != null) {
            val agreedVersionTc = userLegal.termsConditionsVersion
            val shouldShowTc = agreedVersionTc < (appLegal.termsConditions?.version ?: 0) && !appLegal.termsConditions?.url.isNullOrEmpty()
            return shouldShowTc
        }
        return false
    }

    /**
     * A null URL hides the share icon. Otherwise it is shown and tinted with the theme colour
     * named by colourId, and a null title falls back to "Title".
     */
    override fun setShareUrl(url: String?, title: String?, colourId: String) {
        val shareView = findViewById<ImageView>(R.id.share_indicator)
        shareView?.run {
            if (url != null) {
                visibility = View.VISIBLE
                setColorFilter(themeOf(this@HomeActivity).colour(colourId))
                setOnClickListener {
                    shareHelper.shareText(url, title ?: "Title", this@HomeActivity)
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Started from the application object with the service's own action set on the intent.
     */
    open fun startMediaPlayerService() {
        val i = Intent(this, MediaPlayerService3::class.java)
        i.action = MediaPlayerService3.action
        application.startService(i)
    }

    /**
     * Shared no-op error handlers passed to Result.fold, so errors from the count and startup
     * streams are ignored.
     */
    private object IgnoreBasicErrorOnCount : (BasicError) -> Unit {
        override fun invoke(it: BasicError) {
            // ignore
        }
    }

    private object IgnoreBasicErrorOnStartup : (BasicError) -> Unit {
        override fun invoke(it: BasicError) {
            // ignore
        }
    }

    /**
     * The account email may be null here, and it is passed on as is.
     */
    open fun showUserNameDialog() {
        val email: String? = accountRepository.account()?.email
        EmailConfirmationDialog.show(email, supportFragmentManager)
    }

    /**
     * The account is force-unwrapped, so this must be called only while logged in. A failed check
     * opens the email dialog and returns false.
     */
    open fun checkEmailConfirmed(): Boolean {
        val allowed = accountRepository.account()!!.isEmailConfirmedOrNotRequired(appRepository.appFeatures().isEmailConfirmationEnabled)

        if (!allowed) {
            showUserNameDialog()
        }
        return allowed
    }

    /**
     * A null subscriberOnly is treated like true. For example, null while not subscribed opens the
     * paywall and returns false; false always returns true.
     */
    open fun checkSubscriberAccess(subscriberOnly: Boolean?): Boolean {
        val allowed = subscriptionRepository.isSubscribed() || subscriberOnly == false

        if (!allowed) {
            showSubscriptionPaywall()
        }
        return allowed
    }

    /**
     * Wraps the base context so that view inflation for this activity passes through ViewPump.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * The paywall opens only when it is required and the user has no subscription. It is skipped
     * on the paywall, pre-paywall, account update and terms screens so that those screens are not
     * covered by it.
     */
    fun openSubscriptionIfNeeded() {
        val subscriptionRequired = subscriptionRepository.shouldShowPaywall() && !subscriptionRepository.isSubscribed()
        val isSubscriptionActivity = this is PayWallActivityV2
        val isPrePayWallActivity = this is PrePayWallActivity
        val isProfileActivity = this is UpdateAccountActivity
        val isTermsActivity = this is TermsPolicyActivity

        if (subscriptionRequired) {
            if (!isSubscriptionActivity && !isPrePayWallActivity && !isProfileActivity && !isTermsActivity) {
                navigationHandler.showPayWall(false)
            }
        }
    }

    fun hideChatBanner() {
        chatNotificationBanner?.visibility = View.GONE
    }

    fun hideLiveBanner() {
        liveStreamBanner?.visibility = View.GONE
    }

    /**
     * Needs both banner views bound and notifications enabled, and it yields to a visible live
     * banner. Tapping the text runs the listener unless this is the terms screen, then hides the
     * banner. Each call restarts the five-second hide timer; for example, a second message at 3 s
     * hides at 8 s.
     */
    fun showChatBanner(listener: View.OnClickListener?, message: String?) {
        if (liveStreamBanner == null || chatNotificationBanner == null
            || !notificationsEnabled()
        ) {
            return
        }
        if (liveStreamBanner!!.visibility == View.VISIBLE) {
            return
        }

        chatNotificationText?.text = message
        chatNotificationClose?.setOnClickListener {
            hideChatBanner()
        }
        chatNotificationText?.setOnClickListener { view ->
            if (listener != null && this !is TermsPolicyActivity) {
                listener.onClick(view)
            }
            this@HomeActivity.hideChatBanner()
        }
        chatNotificationBanner?.let { banner ->
            banner.visibility = View.VISIBLE

            banner.removeCallbacks(hideChatBannerRunnable)
            banner.postDelayed(hideChatBannerRunnable, TimeUnit.SECONDS.toMillis(5))
        }
    }

    /**
     * Runs only when enabled on versions below N. The dialog appears once more than two weeks
     * (1,209,600,000 ms) have passed since the stored expiry, and the reset of localDataStorage is
     * passed to it as the callback.
     */
    override fun onToggled(enabled: Boolean) {
        if (enabled && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val now = System.currentTimeMillis()
            // Determine the last requested expiry time
            val lastExpiry: Long = localDataStorage.expiry
            val diff: Long = now - lastExpiry
            val twoWeeks: Long = 1000L * 60L * 60L * 24L * 14L

            if (diff > twoWeeks) {
                DialogHelper.showOsDeprecatedDialog(this) {
                    localDataStorage.reset()
                }
            }
        }
    }
}
