/*
 * Shows the push-notification settings screen: six switches mirror per-type block flags loaded
 * through the view model, and user edits are sent back as a complete set of flags. The master
 * switch cannot be toggled here; it opens the system notification settings, and onResume syncs it
 * from the activity and enables or disables the six switches to match. The shared-preference
 * listener is attached only while the fragment is resumed, and it is detached while loaded values
 * are written into the switches, so only user edits reach updateNotificationBlocks. Injection in
 * onCreate must come before the view model is created, because its factory reads
 * settingsRepository.
 */
package uk.co.valroro.domain.settings

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.SwitchPreference
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import javax.inject.Inject
import app.actionbar.ActionBarSettings
import app.home.HomeActivity as BaseActionBarActivity
import account.auth.AccountService2 as AccountService
import app.client.core.data.source.repository.settings.SettingsRepository
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import uk.co.valroro.gifting4women.R
import app.dialog2.ActivityNavigationHandler
import ui.style.themeOfFragment
import app.analytics.events.AnalyticsEvents
import app.inject.settings.NotificationSettingsViewModel
import app.scope.ui.ComponentProvider
import app.scope.ui.Injector
class NotificationSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var accountRepository: AccountService
    @Inject lateinit var postTracker: AnalyticsEvents
    /**
     * Filled by bindPreferences and null if a key is missing; onSharedPreferenceChanged and the
     * observer use !!, so they need all six switches to exist in the XML.
     */
    private var liveStreamsPref: SwitchPreference? = null
    private var newMessagesPref: SwitchPreference? = null
    private var friendRequestsPref: SwitchPreference? = null
    private var onYourPostsPref: SwitchPreference? = null
    private var byFriendsPref: SwitchPreference? = null
    private var mentionsPref: SwitchPreference? = null
    /**
     * Assigned in onCreate; every later use asserts non-null, so it relies on onCreate having run.
     */
    private var viewModel: NotificationSettingsViewModel? = null

    /**
     * Looked up on first access; the cast throws if the key is missing or is not a
     * SwitchPreference, while notificationOptionPref may be null.
     */
    val enableNotificationsPref: SwitchPreference by lazy { findPreference<Preference>(getString(R.string.pn_settings_enable_notifications)) as SwitchPreference }
    val notificationOptionPref: Preference? by lazy { findPreference<Preference>(getString(R.string.prefs_pn_notification_option)) }
    val generalHeaderGroup: PreferenceGroup by lazy { findPreference<Preference>(getString(R.string.pn_settings_header_general)) as PreferenceGroup }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before createViewModel, whose factory passes settingsRepository into the view
        // model.
        Injector.from(this).appComponent().inject(this)

        viewModel = createViewModel()
        // The XML is added here rather than in onCreatePreferences, so bindPreferences can only
        // run after this line.
        addPreferencesFromResource(R.xml.notifications_settings_preferences)
        bindPreferences()
        // The result arrives through notificationBlocksLiveData, which onViewCreated observes.
        viewModel!!.loadNotificationBlocks()
        // Returning false rejects the toggle, so the switch only changes when onResume copies the
        // activity's notification state into it.
        enableNotificationsPref.setOnPreferenceChangeListener { _, _ ->
            ActivityNavigationHandler(requireActivity()).openNotificationSettings()
            return@setOnPreferenceChangeListener false
        }
        val account = accountRepository.currentAccount()
        // A null account takes the else branch, so the option is shown only when
        // isAdministratorOrArtist() returns true.
        if (account?.isAdministratorOrArtist() == true) {
            generalHeaderGroup.addPreference(notificationOptionPref)
        } else {
            generalHeaderGroup.removePreference(notificationOptionPref)
        }
        postTracker.trackNotificationSettingsOpened()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel!!.clearDisposables()
    }

    /**
     * Left empty; the preferences are added in onCreate instead.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so preference writes made while the fragment is
        // paused send no updates.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered after the switches are re-synced, so a resync that changes a
        // stored value is not sent as a user edit.
        if (activity is BaseActionBarActivity) {
            val activity = activity as BaseActionBarActivity
            val state = activity.areNotificationsEnabled()
            val prev = enableNotificationsPref.isChecked()
            enableNotificationsPref.setChecked(state)
            setPreferencesEnabled(state)
            // Tracked only when the resync changes the switch, e.g. prev false and state true
            // after the user enabled notifications in system settings reports true.
            if (state != prev) postTracker.trackNotificationSettingsChanged(state)
        }
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * The factory is used only when this fragment has no stored NotificationSettingsViewModel yet;
     * otherwise ViewModelProviders returns the existing instance.
     */
    fun createViewModel(): NotificationSettingsViewModel {
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = NotificationSettingsViewModel(
                settingsRepository) as T
        }).get(NotificationSettingsViewModel::class.java)
    }

    /**
     * A missing key gives null, but a preference of another type makes the cast throw.
     */
    fun bindPreferences() {
        liveStreamsPref = preferenceManager.findPreference<Preference>(getString(R.string.pn_settings_live_streams)) as SwitchPreference?
        newMessagesPref = preferenceManager.findPreference<Preference>(getString(R.string.pn_settings_new_messages)) as SwitchPreference?
        friendRequestsPref = preferenceManager.findPreference<Preference>(getString(R.string.pn_settings_friend_requests)) as SwitchPreference?
        onYourPostsPref = preferenceManager.findPreference<Preference>(getString(R.string.pn_settings_on_your_posts)) as SwitchPreference?
        byFriendsPref = preferenceManager.findPreference<Preference>(getString(R.string.pn_settings_by_friends)) as SwitchPreference?
        mentionsPref = preferenceManager.findPreference<Preference>(getString(R.string.pn_settings_mentions)) as SwitchPreference?
    }

    /**
     * A switch that was not found is skipped by ?. rather than failing.
     */
    fun setPreferencesEnabled(enabled: Boolean) {
        liveStreamsPref?.setEnabled(enabled)
        newMessagesPref?.setEnabled(enabled)
        friendRequestsPref?.setEnabled(enabled)
        onYourPostsPref?.setEnabled(enabled)
        byFriendsPref?.setEnabled(enabled)
        mentionsPref?.setEnabled(enabled)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A fresh DTO is filled on every change, so all six flags are sent each time, not only the
        // edited one.
        val notificationBlocksDto = NotificationBlocksDto()

        // The changed key is read from the stored value, every other one from its switch
        notificationBlocksDto.liveStreamStartBlocked = if (key == requireActivity().getString(R.string.pn_settings_live_streams)) !sharedPreferences.getBoolean(key, true) else !liveStreamsPref!!.isChecked()
        // A checked switch means the notification is allowed, so each flag is the negation; the
        // default of true treats a missing stored value as not blocked.
        notificationBlocksDto.newMessageInConversationBlocked = if (key == requireActivity().getString(R.string.pn_settings_new_messages)) !sharedPreferences.getBoolean(key, true) else !newMessagesPref!!.isChecked()
        notificationBlocksDto.newFriendshipRequestBlocked = if (key == requireActivity().getString(R.string.pn_settings_friend_requests)) !sharedPreferences.getBoolean(key, true) else !friendRequestsPref!!.isChecked()
        notificationBlocksDto.newCommentInUserPostBlocked = if (key == requireActivity().getString(R.string.pn_settings_on_your_posts)) !sharedPreferences.getBoolean(key, true) else !onYourPostsPref!!.isChecked()
        notificationBlocksDto.newFriendCommentInUserPostBlocked = if (key == requireActivity().getString(R.string.pn_settings_by_friends)) !sharedPreferences.getBoolean(key, true) else !byFriendsPref!!.isChecked()
        // For example, turning off mentions stores false, so newMentionBlocked becomes !false =
        // true, while the other five flags are copied from their switches.
        notificationBlocksDto.newMentionBlocked = if (key == requireActivity().getString(R.string.pn_settings_mentions)) !sharedPreferences.getBoolean(key, true) else !mentionsPref!!.isChecked()

        viewModel!!.updateNotificationBlocks(notificationBlocksDto)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDivider(ColorDrawable(themeOfFragment(this).getColor("post_detail")))
        setDividerHeight(1)
        view.setBackgroundColor(themeOfFragment(this).getColor("post_background"))
        // Bound to the view lifecycle, so it stops delivering after onDestroyView and is observed
        // again when the view is recreated.
        viewModel!!.notificationBlocksLiveData.observe(viewLifecycleOwner, Observer<NotificationBlocksResponseDto> {
            it.component1().let {
                // setChecked persists to shared preferences; without detaching, each loaded value
                // would fire onSharedPreferenceChanged and be sent back as an update.
                preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this@NotificationSettingsFragment)
                liveStreamsPref!!.setChecked(!it.liveStreamStartBlocked)
                newMessagesPref!!.setChecked(!it.newMessageInConversationBlocked)
                friendRequestsPref!!.setChecked(!it.newFriendshipRequestBlocked)
                onYourPostsPref!!.setChecked(!it.newCommentInUserPostBlocked)
                byFriendsPref!!.setChecked(!it.newFriendCommentInUserPostBlocked)
                mentionsPref!!.setChecked(!it.newMentionBlocked)
                // Reattached only when resumed, because otherwise onResume will register the
                // listener later and the pairing with onPause stays intact.
                if (isResumed) preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this@NotificationSettingsFragment)
            }
        })
        // While this screen is shown, the bottom navigation and floating button are hidden and the
        // action bar layout is shown.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.visibility = View.GONE
        activity?.findViewById<View>(R.id.actionbar_layout)?.visibility = View.VISIBLE
        activity?.findViewById<View>(R.id.floating_button)?.visibility = View.GONE
        if (activity is BaseActionBarActivity) {
            (activity as BaseActionBarActivity).mediaHelper.configure(activity as BaseActionBarActivity, ActionBarSettings.createPushNotifications())
        }
        val toolbar = activity?.findViewById<Toolbar>(R.id.tb)
        (toolbar?.layoutParams as AppBarLayout.LayoutParams?)?.scrollFlags = 0
        toolbar?.layoutParams = toolbar?.layoutParams

        ComponentProvider.setStatusBarColor(this, Color.BLACK)
    }

    companion object Factory {
        fun newInstance(): NotificationSettingsFragment {
            return NotificationSettingsFragment()
        }
    }
}
