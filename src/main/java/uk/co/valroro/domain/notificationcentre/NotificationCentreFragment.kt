/*
 * Shows the notification centre: a refreshable list of notification activities, with an optional
 * prompt row for turning on notifications. onCreate injects dependencies, saves the host's
 * notifications-enabled flag and loads the first page. onCreateView creates an analytics session
 * id, attaches the adapter and observes the view model. On each resume the screen decides whether
 * the prompt is visible and compares the enabled flag with the one saved at onCreate or onPause,
 * sending prompt analytics when it changed. It then reloads the list. Tapping a row marks it read
 * and runs its deep link.
 */
package uk.co.valroro.domain.notificationcentre

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import app.actionbar.ActionBarSettings
import app.home.HomeActivity as BaseActionBarActivity
import app.analytics.events.AnalyticsEvents
import app.list.state.RecordsState
import app.logging.LogHub
import app.notification.archive.ActivitiesRepository
import app.scope.ui.ViewModelFactory
import app.scope.ui.injector
import app.deeplink.DeepLinkNavigationImpl
import app.notification.list.NotificationAdapter
import app.notification.list.NotificationsViewModel
import app.dialog2.ActivityNavigationHandler
import app.dialog2.DeepLinkNavigator
import ui.style.themeOfFragment
import app.ui.fragment.RecyclerFragment
import java.util.UUID
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_notification_centre.*
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.disciple.core.repository.activities.model.NotificationActivity
import uk.co.valroro.gifting4women.R

class NotificationCentreFragment : RecyclerFragment() {

    @Inject
    lateinit var activitiesRepository: ActivitiesRepository

    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor

    @Inject
    lateinit var postTracker: AnalyticsEvents
    /**
     * Snapshot of isActionBarShown taken in onCreate and every onPause, so onResume can tell
     * whether the flag changed while the screen was away.
     */
    private var wasActionBarShown: Boolean = false
    /**
     * Obtained through ViewModelProviders with a factory, so the instance is scoped to this
     * fragment; the factory reads activitiesRepository, so first access must follow inject.
     */
    private val viewModel: NotificationsViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            NotificationsViewModel(activitiesRepository)
        }).get(NotificationsViewModel::class.java)
    }

    /**
     * Built when the fragment is constructed, with three callbacks: row tap, "not now" and "open
     * settings".
     */
    private val activitiesAdapter = NotificationAdapter(
            ::onActivityClicked,
            ::notNowClicked,
            ::openNotificationSettingsClicked
    )

    /**
     * Returns the host activity's notifications-enabled flag only when the host is HomeActivity,
     * imported as BaseActionBarActivity. It returns false for any other host, or when detached
     * because the null activity fails the is check.
     */
    fun isActionBarShown(): Boolean {
        if (activity is BaseActionBarActivity) {
            return (activity as BaseActionBarActivity).areNotificationsEnabled()
        }
        return false
    }

    fun notNowClicked() {
        // eventsSessionId is set in onCreateView, so prompt events before the view exists would carry no
        // id from this screen.
        postTracker.trackNotificationPromptSnoozed(eventsSessionId)
        // The dismissal is stored in the repository so shouldShowSettingsPrompt can reflect it
        // later, and the adapter hides the prompt at once without waiting for a reload.
        activitiesRepository.dismissSettingsPrompt()
        activitiesAdapter.hidePrompt()
    }

    private fun onActivityClicked(notificationActivity: NotificationActivity, action: Int) {
        // Only action 0 is handled; any other action value is ignored.
        if (action == 0) {
            LogHub.warn("NotificationCenterF", "onActivityClicked: $notificationActivity, action: $action")
            viewModel.markRead(notificationActivity.id)
            // actionV2 is preferred, and the older action is the fallback when it is null.
            val deepLinkAction = deepLinkExecutor.create(
                    notificationActivity.actionV2 ?: notificationActivity.action, false)
            // The executor navigates through a DeepLinkNavigator built from this activity and its
            // NavController, paired with an ActivityNavigationHandler for activity-level screens.
            deepLinkExecutor.execute(
                    DeepLinkNavigationImpl(
                            DeepLinkNavigator(requireActivity(), NavHostFragment.findNavController(this)),
                            ActivityNavigationHandler(
                                    requireActivity()
                            )
                    ),
                    false,
                    deepLinkAction)
        }
    }

    fun openNotificationSettingsClicked() {
        postTracker.trackNotificationPromptAgreed(eventsSessionId)
        ActivityNavigationHandler(requireActivity()).openNotificationSettings()
    }

    /**
     * Shows the list, clears and hides the empty-state message and stops the loading indicator
     * before handing the state to the adapter.
     */
    private fun showActivities(records: RecordsState<NotificationActivity>) {

        recyclerView?.visibility = View.VISIBLE
        empty_state?.visibility = View.INVISIBLE
        empty_state_text?.text = ""

        setLoading(false)
        var state = records
        // On failure the view model is asked for settings, and the kept records are resubmitted as
        // Refreshing, so the adapter shows them instead of a failed state.
        if (records is RecordsState.Failed) {
            viewModel.requireSettings()
            state = RecordsState.Refreshing(records.records)
        }
        activitiesAdapter.submitState(state)
    }

    /**
     * The inverse of showActivities: it hides the list and shows the empty-state text.
     */
    private fun showMessage(text: String) {
        recyclerView?.visibility = View.INVISIBLE
        empty_state?.visibility = View.VISIBLE

        empty_state_text?.text = text
    }

    override val actionBarConfig: ActionBarSettings get() {
        return ActionBarSettings.createTitled(
                getString(R.string.notifications)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.component().inject(this)
        // Taking the snapshot here means the first onResume sees no change and sends neither
        // enabled event.
        this.wasActionBarShown = this.isActionBarShown()
        // onResume also calls loadActivities, so the first display triggers two loads.
        loadFirstPage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        injector.component().inject(this)
        // A fresh id is made on every view creation, and all prompt events from this view carry
        // it.
        eventsSessionId = UUID.randomUUID().toString()


        val view = super.onCreateView(inflater, container, savedInstanceState)

        // recyclerView is available only after super.onCreateView, so the adapter is attached
        // afterwards.
        recyclerView?.let {
            it.adapter = activitiesAdapter
        }
        swipeRefresh?.setColorSchemeColors(this@NotificationCentreFragment.themeOfFragment.color("post_text"))
        swipeRefresh?.setProgressBackgroundColorSchemeColor(themeOfFragment.color("post_background"))
        viewModel.activities.observe(viewLifecycleOwner, object : Observer<RecordsState<NotificationActivity>> {
            override fun onChanged(value: RecordsState<NotificationActivity>?) {
                // A null state or an empty record list shows the "no notifications" message,
                // whatever the state's kind.
                if (value == null || value.records.isEmpty()) {
                    showMessage(getString(R.string.no_notifications))
                } else {
                    showActivities(value)
                }
            }
        }
        )
        // Any emitted value, including null or false, makes the host reload its startup data.
        viewModel.promptDismissed.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean?) {
                (activity as BaseActionBarActivity).loadStartupData()
            }

        })

        return view
    }

    override fun onPause() {
        super.onPause()
        this.wasActionBarShown = this.isActionBarShown()
    }

    override fun onResume() {
        super.onResume()
        val isActionBarShown = this.isActionBarShown()
        val firstSettingsPrompt = this.activitiesRepository.shouldShowSettingsPrompt()
        // The prompt is shown only when notifications are off and the repository says the prompt
        // is still due.
        val isShowPrompt = if (!isActionBarShown && firstSettingsPrompt) true else false
        this.activitiesAdapter.setPromptShown(isShowPrompt)
        if (isShowPrompt) {
            postTracker.trackNotificationPromptShown(eventsSessionId)
        }
        // Example: off at pause and on at resume sends Enabled; on then off sends NotEnabled; an
        // unchanged flag sends nothing.
        if (isActionBarShown && !this.wasActionBarShown) {
            postTracker.trackNotificationPromptEnabled(eventsSessionId)
        } else if (!isActionBarShown && this.wasActionBarShown) {
            postTracker.trackNotificationPromptNotEnabled(eventsSessionId)
        }
        // The list reloads on every resume, so returning from a deep link or settings refreshes
        // it.
        viewModel.loadActivities()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        notification_background?.background = themeOfFragment.drawable("wall_background")

        // Runs on every view creation; whatever it changes is observed through promptDismissed
        // above.
        viewModel.dismissPrompt()
    }

    override val layoutRes: Int get() {
        return R.layout.activity_notification_centre
    }

    /**
     * The base class handles its own first-page work, and then the view model fetches the
     * activities.
     */
    override fun loadFirstPage() {
        super.loadFirstPage()

        viewModel.loadActivities()
    }

    override val isScrollingToolbar = false

}
