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
import uk.co.valroro.data.repository.core.account.AccountService
import uk.co.valroro.data.repository.core.settings.SettingsRepository
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksDto
import uk.co.valroro.disciple.core.service.settings.dto.NotificationBlocksResponseDto
import uk.co.valroro.gifting4women.R
import app.dialog2.ActivityNavigationHandler
import ui.style.themeOfFragment
import app.analytics.events.AnalyticsEvents
import app.inject.settings.NotificationSettingsViewModel
import app.scope.ui.ComponentProvider
import app.scope.ui.Injector
/**
 * Screen that mirrors the server's notification blocks as switches; each switch is on when its
 * block is false, and any change is sent back as a full set of blocks.
 */
class NotificationSettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var accountRepository: AccountService
    @Inject lateinit var postTracker: AnalyticsEvents
    private var liveStreamsPref: SwitchPreference? = null
    private var newMessagesPref: SwitchPreference? = null
    private var friendRequestsPref: SwitchPreference? = null
    private var onYourPostsPref: SwitchPreference? = null
    private var byFriendsPref: SwitchPreference? = null
    private var mentionsPref: SwitchPreference? = null
    private var viewModel: NotificationSettingsViewModel? = null

    val enableNotificationsPref: SwitchPreference by lazy { C(getString(R.string.pn_settings_enable_notifications)) as SwitchPreference }
    val notificationOptionPref: Preference? by lazy { C<Preference>(getString(R.string.prefs_pn_notification_option)) }
    val generalHeaderGroup: PreferenceGroup by lazy { C(getString(R.string.pn_settings_header_general)) as PreferenceGroup }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).appComponent().inject(this)

        // The view model must exist before the observer in onViewCreated and the change listener
        // dereference it with !!.
        viewModel = createViewModel()
        U0(R.xml.notifications_settings_preferences)
        // The switches are bound once here; later steps assume they exist, so a preference XML
        // without one of these keys fails with a null dereference.
        bindPreferences()
        viewModel!!.loadNotificationBlocks()
        // Tapping the master switch only opens the system notification settings; returning false
        // keeps the switch from changing here, and onResume sets its real state afterwards.
        enableNotificationsPref.z0 { _, _ ->
            ActivityNavigationHandler(requireActivity()).openNotificationSettings()
            return@z0 false
        }
        val account = accountRepository.currentAccount()
        // A null account counts as neither administrator nor artist, so the notification option
        // stays off the header.
        if (account?.isAdministratorOrArtist() == true) {
            generalHeaderGroup.N0(notificationOptionPref)
        } else {
            generalHeaderGroup.V0(notificationOptionPref)
        }
        postTracker.trackNotificationSettingsOpened()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel!!.clearDisposables()
    }

    override fun d1(savedInstanceState: Bundle?, rootKey: String?) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering while paused keeps the switch updates made in onResume and by the server
        // observer from being sent back as user edits.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered before the switches are re-synced, so a resync that changes a
        // stored value can still trigger an update.
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        if (activity is BaseActionBarActivity) {
            val activity = activity as BaseActionBarActivity
            val state = activity.areNotificationsEnabled()
            // The previous state is read before it is overwritten, so the change event fires only
            // when the system setting changed while the screen was away, and not on every resume.
            val prev = enableNotificationsPref.M0()
            enableNotificationsPref.N0(state)
            // With notifications off at system level, the per-type switches are greyed out but
            // keep their values.
            setPreferencesEnabled(state)
            if (state != prev) postTracker.trackNotificationsEnabledChanged(state)
        }
    }

    fun createViewModel(): NotificationSettingsViewModel {
        // The factory hands the repository to the view model; ViewModelProviders reuses an
        // existing instance for this fragment, so the factory runs only on first creation.
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T = NotificationSettingsViewModel(
                settingsRepository) as T
        }).get(NotificationSettingsViewModel::class.java)
    }

    fun bindPreferences() {
        liveStreamsPref = Y0().a(getString(R.string.pn_settings_live_streams)) as SwitchPreference?
        newMessagesPref = Y0().a(getString(R.string.pn_settings_new_messages)) as SwitchPreference?
        friendRequestsPref = Y0().a(getString(R.string.pn_settings_friend_requests)) as SwitchPreference?
        onYourPostsPref = Y0().a(getString(R.string.pn_settings_on_your_posts)) as SwitchPreference?
        byFriendsPref = Y0().a(getString(R.string.pn_settings_by_friends)) as SwitchPreference?
        mentionsPref = Y0().a(getString(R.string.pn_settings_mentions)) as SwitchPreference?
    }

    fun setPreferencesEnabled(enabled: Boolean) {
        liveStreamsPref?.s0(enabled)
        newMessagesPref?.s0(enabled)
        friendRequestsPref?.s0(enabled)
        onYourPostsPref?.s0(enabled)
        byFriendsPref?.s0(enabled)
        mentionsPref?.s0(enabled)
    }

    /**
     * Every change sends all six blocks together, not just the one that changed.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        val notificationBlocksDto = NotificationBlocksDto()

        // The changed key is read from the stored value, every other one from its switch
        notificationBlocksDto.liveStreamStartBlocked = if (key == requireActivity().getString(R.string.pn_settings_live_streams)) !sharedPreferences.getBoolean(key, true) else !liveStreamsPref!!.M0()
        notificationBlocksDto.newMessageInConversationBlocked = if (key == requireActivity().getString(R.string.pn_settings_new_messages)) !sharedPreferences.getBoolean(key, true) else !newMessagesPref!!.M0()
        notificationBlocksDto.newFriendshipRequestBlocked = if (key == requireActivity().getString(R.string.pn_settings_friend_requests)) !sharedPreferences.getBoolean(key, true) else !friendRequestsPref!!.M0()
        notificationBlocksDto.newCommentInUserPostBlocked = if (key == requireActivity().getString(R.string.pn_settings_on_your_posts)) !sharedPreferences.getBoolean(key, true) else !onYourPostsPref!!.M0()
        notificationBlocksDto.newFriendCommentInUserPostBlocked = if (key == requireActivity().getString(R.string.pn_settings_by_friends)) !sharedPreferences.getBoolean(key, true) else !byFriendsPref!!.M0()
        notificationBlocksDto.newMentionBlocked = if (key == requireActivity().getString(R.string.pn_settings_mentions)) !sharedPreferences.getBoolean(key, true) else !mentionsPref!!.M0()

        viewModel!!.updateNotificationBlocks(notificationBlocksDto)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The divider height of 1 goes with the themed divider drawable.
        i1(ColorDrawable(themeOfFragment(this).getColor("post_detail")))
        j1(1)
        view.setBackgroundColor(themeOfFragment(this).getColor("post_background"))
        // Server values drive the switches through the fragment's stored values; a switch that
        // stays on means the type is not blocked.
        viewModel!!.getNotificationBlocksLiveData().h(viewLifecycleOwner, Observer<NotificationBlocksResponseDto> {
            it.component1().let {
                liveStreamsPref!!.N0(!it.liveStreamStartBlocked)
                newMessagesPref!!.N0(!it.newMessageInConversationBlocked)
                friendRequestsPref!!.N0(!it.newFriendshipRequestBlocked)
                onYourPostsPref!!.N0(!it.newCommentInUserPostBlocked)
                byFriendsPref!!.N0(!it.newFriendCommentInUserPostBlocked)
                mentionsPref!!.N0(!it.newMentionBlocked)
            }
        })
        // The bottom navigation and floating button are hidden while this screen shows, and the
        // action bar is forced visible.
        activity?.findViewById<BottomNavigationView>(R.id.bottom_nav_view)?.visibility = View.GONE
        activity?.findViewById<View>(R.id.actionbar_layout)?.visibility = View.VISIBLE
        activity?.findViewById<View>(R.id.floating_button)?.visibility = View.GONE
        if (activity is BaseActionBarActivity) {
            (activity as BaseActionBarActivity).mediaHelper.configure(activity as BaseActionBarActivity, ActionBarSettings.forNotificationSettings())
        }
        val toolbar = activity?.findViewById<Toolbar>(R.id.tb)
        (toolbar?.layoutParams as AppBarLayout.LayoutParams?)?.d(0)
        toolbar?.layoutParams = toolbar?.layoutParams

        ComponentProvider.setStatusBarColor(this, Color.BLACK)
    }

    companion object Factory {
        fun newInstance(): NotificationSettingsFragment {
            return NotificationSettingsFragment()
        }
    }
}
