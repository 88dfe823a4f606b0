/*
 * Shows the settings preference screen and serves as the view for a SettingsPresenterImpl that it
 * builds in onCreate. Preference clicks go to the presenter, which calls back into the show and
 * hide methods here to change summaries, titles and visibility. onCreate injects dependencies,
 * inflates the preferences and hides entries according to app registration and features. It then
 * attaches the presenter and attaches it again on each configuration update while the fragment is
 * added and visible. onResume registers the presenter for shared-preference changes and subscribes
 * to three account-state signals; onPause undoes both.
 */
package uk.co.valroro.domain.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreference
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.actionbar.ActionBarSettings
import app.home.HomeActivity as BaseActionBarActivity
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import app.gcm.GcmRegistrar
import uk.co.valroro.gifting4women.R
import app.logging.LogHub
import account.auth.AccountService2
import app.subscription.BillingService
import app.subscription.LibraryInfo.libraryName as LIBRARY_NAME
import app.subscription.SubscriptionRepository
import app.api.messaging.MessagingService
import app.api.cache.CacheStatus
import app.di.LogoutManager
import app.dialog2.ActivityNavigationHandler
import app.dialog2.MusicServiceManager
import ui.style.themeOfFragment
import app.paywall.NoSubscriptionDialog
import app.changeemail.ChangeEmailDialogFragment
import app.inject.settings.notifications.ChangeNameDialogFragment
import app.inject.settings.SettingsPresenter
import app.inject.settings.SettingsPresenterImpl
import app.inject.settings.SettingsView
import app.scope.ui.ComponentProvider
/**
 * presenter is a lateinit assigned only in onCreate, so any SettingsView callback or presenter
 * call that runs before that point throws.
 */
class UserSettingsFragment2 : PreferenceFragmentCompat(), SettingsView {

  @Inject
  lateinit var appRepository: AppRepository

  @Inject
  lateinit var gcmManager: GcmRegistrar

  @Inject
  lateinit var appDataClearer: LogoutManager

  @Inject
  lateinit var subscriptionRepository: SubscriptionRepository

  @Inject
  lateinit var messagingService2: MessagingService

  @Inject
  lateinit var accountRepository: AccountService2

  @Inject
  lateinit var localDataStorage: CacheStatus

  /**
   * Not injected: onCreate builds it from the host activity, and that cast throws if the host is
   * not a FragmentActivity.
   */
  lateinit var musicServiceManager: MusicServiceManager

  /**
   * Created in onCreate and disposed in onPause; onResume does not recreate it.
   */
  private var configUpdateSubscription: Disposable? = null
  /**
   * Stays null unless the host is a BaseActionBarActivity; when null, the subscription link falls
   * back to the management URL and the free-user click opens nothing.
   */
  private var purchaseHelper: BillingService? = null

  private lateinit var presenter: SettingsPresenter

  /**
   * Each lazy preference is looked up on first access by its string-resource key, and the !!
   * throws if that key is missing from R.xml.preferences, so first access must come after
   * addPreferencesFromResource in onCreate.
   */
  val profileSettingsGroup: PreferenceGroup by lazy {
    findPreference<PreferenceGroup>(getString(R.string.profile_settings_button_text))!!
  }

  val streamingServicePref: Preference by lazy {
    findPreference<Preference>(getString(R.string.prefs_streaming_service_key))!!
  }

  val debugPrefsPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.debug_prefs_tag))!!
  }

  val pnSettingsPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.pn_settings))!!
  }

  val changePasswordPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.change_password))!!
  }

  val logoutPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.logout))!!
  }

  val debugSubscriptionPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.pref_debug_subscription))!!
  }

  val notModifiedPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.pref_debug_not_modified_response))!!
  }

  private val gcmDebugPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.pref_debug_gcm))!!
  }

  val subscribedDebugPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.pref_debug_subscribed))!!
  }

  private val subscriptionPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.subscription))!!
  }

  private val pubnubDebugPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.pref_debug_pubnub))!!
  }

  val subscriptionCategory: PreferenceCategory by lazy {
    findPreference<PreferenceCategory>(getString(R.string.subscription))!!
  }

  /**
   * The only lookup without !!, so a preference file without this switch leaves it null, and every
   * use goes through ?.
   */
  val remoteDebuggingPref: SwitchPreference? by lazy {
    findPreference<SwitchPreference>(getString(R.string.pref_remote_debugging))
  }

  val emailNotificationsPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.pn_emails))!!
  }

  val changeNamePref: Preference by lazy {
    findPreference<Preference>(getString(R.string.change_name))!!
  }

  val changeEmailPref: Preference by lazy {
    findPreference<Preference>(getString(R.string.change_email))!!
  }

  /**
   * A var because onPause swaps in a new container after clearing the old one.
   */
  private var disposables = CompositeDisposable()

  /**
   * Streaming state is shown only as the summary of notModifiedPref; showStreamingEnabled sets the
   * matching enabled text.
   */
  override fun showStreamingDisabled() {
    notModifiedPref.summary = getString(R.string.disabled_text)
  }

  /**
   * Disabling the entry stops its click listener from running, unlike showSubscribed, which shows
   * the same title but keeps it enabled.
   */
  override fun showPremiumUser() {
    debugSubscriptionPref.title = getString(R.string.premium_user)
    debugSubscriptionPref.isEnabled = false
  }

  /**
   * A null value clears the summary.
   */
  override fun showPrimaryEmail(value: String?) {
    changeEmailPref.summary = value
  }

  override fun showSignedOut() {
    val navigationHandler = ActivityNavigationHandler(requireActivity())
    navigationHandler.navigateToEmailDigestSettings()
  }

  /**
   * The dialog's callback writes the chosen email back into the email summary through
   * showPrimaryEmail.
   */
  override fun showSecondaryEmail(email: String?) {
    ChangeEmailDialogFragment.newInstance(email).apply {
      setCallback { showPrimaryEmail(it) }
    }.showIn(activity)
  }

  /**
   * The lazy field keeps the Preference instance, so the entry can be added back after
   * hideMusicStreaming removes it.
   */
  override fun showMusicStreaming() {
    profileSettingsGroup.addPreference(streamingServicePref)
  }

  override fun showFeedbackPrompt() {
    val navigationHandler = ActivityNavigationHandler(requireActivity())
    navigationHandler.showPasswordReset(accountRepository.getAccount()!!.email)
  }

  override fun hideMusicStreaming() {
    profileSettingsGroup.removePreference(streamingServicePref)
  }

  /**
   * Removes the remote-debugging switch, if present, and the debug-preferences entry from the root
   * screen.
   */
  override fun showSubscriptionDetails() {
    remoteDebuggingPref?.let { preferenceScreen.removePreference(it) }
    preferenceScreen.removePreference(debugPrefsPref)
  }

  override fun showLogoutConfirmation() {
    val navigationHandler = ActivityNavigationHandler(requireActivity())
    navigationHandler.navigateToNotificationSettings()
  }

  override fun showStreamingEnabled() {
    notModifiedPref.summary = getString(R.string.enabled_text)
  }

  // Opens the store page for the current subscription, or the fallback management URL when none is known.
  override fun startSubscriptionUrlActivity() {
    // The coroutine is not tied to the fragment lifecycle, so the host activity is checked again
    // after the billing calls.
    GlobalScope.launch {
      val purchaseList = purchaseHelper?.listPurchases(true, false)
      val purchase = purchaseList?.firstOrNull()

      var subscriptionDetails = purchaseHelper?.getSubscriptionDetails()

      // A purchase with productId "gold" gives sku=gold with the fixed package literal; with no
      // purchase but with subscription details, the details' packageName and subscriptionId are
      // used; with neither, pair is null and the fallback URL opens.
      val pair: Pair<String?, String?>? =
        if (purchase != null) Pair("com.example.app", purchase.productId)
        else if (subscriptionDetails != null) Pair(
          subscriptionDetails.packageName, subscriptionDetails
            .subscriptionId
        ) else null

      LogHub.debug(LIBRARY_NAME + "_Open", "Open subscription : sku=${pair?.second}&package=${pair?.first}")

      // Ends quietly if the fragment has been detached while the billing calls ran.
      val hostActivity = activity ?: return@launch
      if (pair != null) {
        hostActivity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri
              .parse("https://play.google.com/store/account/subscriptions?sku=${pair.second}&package=${pair.first}"))
        )
      } else {
        hostActivity.startActivity(
            Intent(Intent.ACTION_VIEW).setData(Uri.parse(hostActivity.getString(R.string.manage_subscription_url)))
        )
      }
    }
  }

  override fun showStreamingService(value: String) {
    val streamingServicePref = findPreference<Preference>(getString(R.string
        .prefs_streaming_service_key))!!
    streamingServicePref.summary = value
  }

  override fun showPrimaryName(value: String?) {
    changeNamePref.summary = value
  }

  /**
   * Only RESULT_OK is handled, and then data and its extras must be non-null or the !! throws; a
   * missing result key reads as false, so nothing changes.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      val extras = data!!.extras!!
      if (extras.getBoolean(PurchaseActivityV2.resultKey())) {
        showSubscribed()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Injection must come before any use of the @Inject fields below.
    ComponentProvider.of(requireActivity()).component().inject(this)
    // Preferences are inflated here rather than in onCreatePreferences, which is empty.
    addPreferencesFromResource(R.xml.preferences)

    if (activity is BaseActionBarActivity) {
      purchaseHelper = (activity as BaseActionBarActivity).billingRepository
    }
    musicServiceManager = MusicServiceManager(activity as FragmentActivity)

    // Magic-link login hides both the password and email entries.
    if (appRepository.appRegistration().loginUsingMagicLinks()) {
      changePasswordPref.isVisible = false
      changeEmailPref.isVisible = false
    }

    // A free app always hides the three subscription entries; a paid app hides them only when
    // hideSubscriptionSettings() returns true, so false or null keeps them.
    if (!appRepository.appRegistration().freeApplication()) {
      val core = appRepository.appFeatures()
      if (core.hideSubscriptionSettings() == true) {
        subscriptionCategory.isVisible = false
        debugSubscriptionPref.isVisible = false
        subscribedDebugPref.isVisible = false
      }
    } else {
      subscriptionCategory.isVisible = false
      debugSubscriptionPref.isVisible = false
      subscribedDebugPref.isVisible = false
    }
    emailNotificationsPref.isVisible = appRepository.appFeatures().isEmailNotificationEnabled()

    // The switch starts from the current LogHub flag, and RemoteDebugToggleListener then keeps the
    // flag in step with it.
    remoteDebuggingPref?.isChecked = LogHub.debugEnabled
    remoteDebuggingPref?.onPreferenceChangeListener = RemoteDebugToggleListener

    // Each listener forwards to one presenter call and returns true to consume the click: pn
    // settings to onLogoutClicked, email notifications to onSeeAllClicked, change password to
    // onMusicServiceClicked, logout to onAccountClicked, not-modified to toggleStreaming, name to
    // refreshSecondaryName, email to refreshPrimaryEmail. The lambdas read presenter only when
    // clicked, which is after it is assigned below.
    pnSettingsPref.setOnPreferenceClickListener {
      presenter.onLogoutClicked()
      true
    }

    emailNotificationsPref.setOnPreferenceClickListener {
      presenter.onSeeAllClicked()
      true
    }

    changePasswordPref.setOnPreferenceClickListener {
      presenter.onMusicServiceClicked()
      true
    }

    logoutPref.setOnPreferenceClickListener {
      presenter.onAccountClicked()
      true
    }
    notModifiedPref.setOnPreferenceClickListener {
      presenter.toggleStreaming()
      true
    }

    changeNamePref.setOnPreferenceClickListener {
      presenter.refreshSecondaryName()
      true
    }

    changeEmailPref.setOnPreferenceClickListener {
      presenter.refreshPrimaryEmail()
      true
    }

    val preferenceManager = preferenceManager
    val sharedPreferences = preferenceManager.sharedPreferences
    // purchaseHelper may be null here, and the fragment itself is passed as the view.
    presenter = SettingsPresenterImpl(
        this,
        localDataStorage,
        accountRepository,
        subscriptionRepository,
        purchaseHelper,
        musicServiceManager,
        sharedPreferences,
        gcmManager,
        messagingService2
    )
    presenter.attach(appRepository)
    // Updates are watched on the io scheduler and handled on the main thread; an update that
    // arrives while the fragment is not added or not visible is dropped, not queued.
    configUpdateSubscription = appRepository.watchConfigurationUpdate()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { _ ->
          if (isAdded && isVisible) {
            presenter.attach(appRepository)
          }
        }
    appRepository.loadConfiguration()
    // Sets the status bar to black for this screen.
    ComponentProvider.setStatusBarColor(this, Color.BLACK)
  }

  /**
   * Because the configuration subscription is disposed here and never recreated, configuration
   * updates stop attaching the presenter again after the first pause.
   */
  override fun onPause() {
    super.onPause()
    val sharedPreferences = preferenceScreen.sharedPreferences
    sharedPreferences.unregisterOnSharedPreferenceChangeListener(presenter)
    configUpdateSubscription?.dispose()
    // Drops the signal subscriptions made in onResume, and the new container takes the next set.
    disposables.clear()
    disposables = CompositeDisposable()
  }

  /**
   * Registration pairs with the unregistration in onPause, so the presenter hears
   * shared-preference changes only while the fragment is resumed.
   */
  override fun onResume() {
    super.onResume()
    val sharedPreferences = preferenceScreen.sharedPreferences
    sharedPreferences.registerOnSharedPreferenceChangeListener(presenter)

    // Free access maps to showPremiumUser, trial to showNoSubscription and premium to
    // showSubscribed. No scheduler is given, so each handler runs on whatever thread its signal
    // emits on.
    disposables.addAll(*arrayOf(
        presenter.getFreeAccessSignal().subscribe { showPremiumUser() },
        presenter.getTrialSignal().subscribe { showNoSubscription() },
        presenter.getPremiumSignal().subscribe { showSubscribed() }
    ))
  }

  /**
   * Left empty because onCreate inflates the preferences.
   */
  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Divider and background colours come from the fragment's theme attributes.
    setDivider(ColorDrawable(themeOfFragment(this).colorAttr("post_detail")))
    setDividerHeight(1)
    view.setBackgroundColor(themeOfFragment(this).colorAttr("post_background"))

    // Each host view is looked up null-safely, so a host without it is skipped: the bottom
    // navigation and floating button are hidden and the action bar is shown.
    val hostActivity = activity
    val bottomNavigationView = hostActivity?.findViewById<BottomNavigationView>(R.id
        .bottom_nav_view)
    val actionbarView = hostActivity?.findViewById<View>(R.id.actionbar_layout)
    val floatingButton = hostActivity?.findViewById<View>(R.id.floating_button)
    floatingButton?.visibility = View.GONE
    bottomNavigationView?.visibility = View.GONE
    actionbarView?.visibility = View.VISIBLE

    if (activity is BaseActionBarActivity){
      ((activity as BaseActionBarActivity).mediaHelper.setActionBarSettings(activity as BaseActionBarActivity, ActionBarSettings.createSettings()) )
    }

    // Stop the toolbar from scrolling away with the preference list.
    val toolbarLayout = this.activity?.findViewById<Toolbar>(R.id.tb)
    // With no toolbar, params is null and nothing is set; a toolbar whose layout params are not
    // AppBarLayout.LayoutParams makes this cast throw.
    val params = toolbarLayout?.layoutParams as AppBarLayout.LayoutParams?
    params?.scrollFlags = 0
    toolbarLayout?.layoutParams = params

  }

  /**
   * Hands the host activity to LogoutManager.logout.
   */
  override fun navigateToAccount() {
    appDataClearer.logout(requireActivity())
  }

  /**
   * The dialog's callback writes the new name back into the name summary through showPrimaryName.
   */
  override fun showSecondaryName(username: String?) {
    ChangeNameDialogFragment.newInstance(username).apply {
      setCallback { showPrimaryName(it) }
    }.showIn(activity)
  }

  override fun showNoSubscription() {
    debugSubscriptionPref.title = getString(R.string.free_user)
    // With no billing service the click opens nothing but still returns true, so the click is
    // consumed either way.
    debugSubscriptionPref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
      val billingService = purchaseHelper
        if (billingService != null) {
        NoSubscriptionDialog.LAUNCHER.show(requireActivity(), billingService)}
      true
    }
    debugSubscriptionPref.isEnabled = true
  }

  override fun showSubscribed() {
    debugSubscriptionPref.title = getString(R.string.premium_user)
    debugSubscriptionPref.isEnabled = true
    // Clicking the entry in the subscribed state detaches the presenter.
    debugSubscriptionPref.setOnPreferenceClickListener {
      presenter.detach()
      true
    }
  }

  override fun showPremiumBadge() {
  }

  override fun hidePremiumBadge() {
  }

  // The settings list shows no progress indicator, so there is nothing to dismiss.
  override fun dismissProgress() {
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
