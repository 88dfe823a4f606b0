/*
 * Hosts the live stream screen and coordinates the player and chat child fragments. It locks the
 * stream given in the "ARG_ID" argument on create and unlocks it on destroy. Between onResume and
 * onPause it monitors stream state through LiveStreamMonitorViewModel, keeps the screen on and
 * allows sensor rotation. Outside that window it stops monitoring and requests portrait.
 * Orientation changes toggle fullscreen, and system-bar visibility events re-hide the bars when
 * keepUiHidden is set. After a successful purchase both children are refreshed.
 */
package uk.co.valroro.domain.livechat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProviders
import app.actionbar.ActionBarSettings
import app.analytics.events.AnalyticsWrapper
import app.scope.ui.Injector
import app.scope.ui.ScreenCallbacks
import app.scope.ui.ViewModelFactory
import app.scope.ui.VmProvider
import app.groups.friends.GroupRepository
import app.livechat.LiveStreamMonitorViewModel
import app.logging.LiveStreamLogger
import app.logging.LogHub
import app.refresh.UiRefreshListener
import app.subscription.Refreshable
import app.ui.fragment.BaseFragment
import javax.inject.Inject
import app.home.HomeActivity as BaseActionBarActivity
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.domain.paywall.PurchaseActivityV2
import uk.co.valroro.gifting4women.R

class ViewLiveStreamFragment2 : BaseFragment(), View.OnSystemUiVisibilityChangeListener, ExoPlayerFragment2.Listener, UiRefreshListener, VmProvider<LiveStreamMonitorViewModel>, ScreenCallbacks {

    private val TAG = "ViewLiveStream"
    private var streamListener : LiveStreamLogger? = null

    /**
     * Built lazily with injected repositories, and first used in onResume, after injection in
     * onCreate.
     */
    private val viewModel: LiveStreamMonitorViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory{
            LiveStreamMonitorViewModel(
                liveStreamRepository2,
                subscriptionRepository,
                appRepository)
        }).get(LiveStreamMonitorViewModel::class.java)
    }

    override fun provideViewModel() = viewModel

    override val bottomNavVisibility: Int
        get() = View.GONE

    override fun statusBarColor(): Int = Color.BLACK

    override val layoutResId: Int
        get() = R.layout.activity_liveview

    /**
     * Checked both when the bars reappear and again when the delayed task runs, so clearing it
     * within the 3 s delay stops the re-hide.
     */
    var keepUiHidden: Boolean = false

    var decorView: View? = null

    // Hides the system bars again a few seconds after they reappear while keepUiHidden is set
    override fun onSystemUiVisibilityChange(visibility: Int) {

        // A visibility of 0 means no system UI flags are set, so the bars are showing.
        if(visibility == 0 && keepUiHidden) {
            // decorView is only set in onViewCreated; before that the call does nothing.
            decorView?.postDelayed({
               if(keepUiHidden)
                decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }, 3000)
        }
    }

    override fun onRetryRequested() {
        LogHub.debug(TAG, "Bad connection")
        // Called by the player fragment on a bad connection; it restarts monitoring.
        viewModel.scheduleMonitor()
    }

    override fun onPlayerClicked() {
        if(!subscriptionRepository.isSubscribed())
            ensureSubscribed()
    }

    override fun refreshUi() {
        LogHub.trace("Refreshing")
    }

    override val actionBarConfig: ActionBarSettings?
        get(){
            // Standard action bar settings, with the toolbar turned off for this screen.
            return ActionBarSettings.initStandard(false).apply {
                toolBarEnabled = false
            }
        }

    /**
     * Refreshes the player and chat child fragments after a completed purchase.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result whose purchase flag is true refreshes the children, and an OK result
        // must carry an Intent because of the non-null assertion.
        if (resultCode === Activity.RESULT_OK) {
            if (data!!.getBooleanExtra(PurchaseActivityV2.purchaseResultKey(), false)) {

                // A child is refreshed only if it implements Refreshable; for the chat, refresh
                // rejoins the chat.
                var frag = childFragmentManager.findFragmentById(R.id.liveStreamPlayer);
                if (frag is Refreshable) {
                    frag.refresh()
                }

                frag = childFragmentManager.findFragmentById(R.id.liveStreamChat);
                if (frag is Refreshable) {
                    frag.refresh()
                }

            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogHub.debug(TAG ,"Orientation change " + newConfig.orientation)
        // Landscape makes the window fullscreen, and any other orientation clears it.
        if (newConfig.orientation === Configuration.ORIENTATION_LANDSCAPE) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    @Inject
    internal lateinit var liveStreamRepository2: LiveStreamRepository2

    @Inject
    internal lateinit var groupRepository: GroupRepository

    @Inject
    internal var prefs: AnalyticsWrapper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.from(this).component()
            .inject(this)

        // The group repository is reloaded each time the fragment is created.
        groupRepository.reload()

        var id: String? = null
        val args = getArguments()
        if (args != null) {
            id = args.getString("ARG_ID")
        }
        // With a missing or empty id no stream is locked and only an error is logged, but
        // onDestroy still calls unlockStream.
        if (id != null && id.length != 0) {
            liveStreamRepository2.lockStream(id)
        } else {
            Log.e("XXX", "stream id nnot provided")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Full-sensor rotation is requested while the view is built; onResume then sets sensor and
        // onPause sets portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

        LogHub.debug(TAG, "View Opened")

        return inflater.inflate(R.layout.activity_liveview, container, false)

    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDestroy() {
        super.onDestroy()

        // Balances lockStream from onCreate.
        liveStreamRepository2.unlockStream()

        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDetach() {
        super.onDetach()
        // Fullscreen is cleared on detach so the host window is not left fullscreen after leaving
        // in landscape.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onPause() {
        super.onPause()

        LogHub.debug(TAG, "View paused")
        // Pairs with observeStreamState in onResume, so the stream is only monitored while
        // resumed.
        viewModel.stopMonitor()

        // Keep-screen-on is only set between onResume and onPause.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onResume() {
        super.onResume()

        lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
        LogHub.debug(TAG, "View resumed")

        viewModel.observeStreamState()

        // Only a host that is the home activity, imported under the alias BaseActionBarActivity,
        // starts the media player service and hides its live and chat banners.
        if(activity is BaseActionBarActivity){
            (activity as BaseActionBarActivity).startMediaPlayerService()
            (activity as BaseActionBarActivity).hideLiveBanner()
            (activity as BaseActionBarActivity).hideChatBanner()
        }

        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stored for the delayed re-hide in onSystemUiVisibilityChange.
        decorView = activity?.window?.decorView
        decorView?.setOnSystemUiVisibilityChangeListener(this)
    }
}
