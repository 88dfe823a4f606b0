/*
 * Plays a Bambuser live stream inside a fragment and switches the overlays and video surfaces to
 * match the player state the view model publishes. When the view model's stream source emits,
 * loadBroadcast builds a BroadcastPlayer bound to the active surface. The player's state changes
 * go through playerObserver, which logs connect and disconnect transitions and passes a numeric
 * status code to the view model's player listener. The view model then publishes a PlayerState
 * that updateUi renders. onResume starts observing the stream state, onPause closes the player,
 * and the go-live button starts a broadcast activity whose result onActivityResult handles.
 */
package uk.co.valroro.domain.livechat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bambuser.broadcaster.BroadcastPlayer
import com.bambuser.broadcaster.SurfaceViewWithAutoAR
import com.bambuser.broadcaster.PlayerState as BambuserPlayerState

import javax.inject.Inject

import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.disciple.core.repository.livestream.PlayerError
import uk.co.valroro.disciple.core.repository.livestream.PlayerState
import uk.co.valroro.gifting4women.R

import app.analytics.events.AnalyticsWrapper
import account.auth.AccountService2
import app.subscription.Refreshable
import app.subscription.SubscriptionRepository
import app.logging.LiveStreamLogger
import app.logging.LogHub
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import app.livechat.ExoPlayerViewModel
import app.home.HomeActivity
import app.media.picker.PickerRequestCode
import app.dialog2.ActivityNavigationHandler
import app.util.ViewUtils
/**
 * As a Refreshable, the fragment redraws the last rendered PlayerState on refresh instead of
 * asking the view model again.
 */
class ExoPlayerFragment2 : Fragment(), Refreshable {
    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var appSettings: AnalyticsWrapper

    @Inject
    lateinit var liveStreamRepository: LiveStreamRepository2

    @Inject
    lateinit var accountRepository: AccountService2

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    @Inject
    lateinit var appRepository: AppRepository

    @Inject
    lateinit var selsaTiaLogger: LiveStreamLogger

    @BindView(R.id.surface1)
    lateinit var mSurface1: SurfaceViewWithAutoAR

    @BindView(R.id.surface2)
    lateinit var mSurface2: SurfaceViewWithAutoAR


    @BindView(R.id.mediaPlayerInfo)
    lateinit var mMediaPlayerInfo: TextView

    @BindView(R.id.bufferingProgress)
    lateinit var mBufferingProgress: View

    @BindView(R.id.mediaPlayerInfoOverlay)
    lateinit var mMediaPlayerInfoOverlay: View


    @BindView(R.id.streamingInfoOverlay)
    lateinit var mStreamingInfoOverlay: View

    @BindView(R.id.streamInfo)
    lateinit var mStreamInfo: TextView

    @BindView(R.id.premiumLabel)
    lateinit var mPremiumLabel: TextView

    @BindView(R.id.videoFrame)
    lateinit var mVideoFrame: FrameLayout

    @BindView(R.id.livestream_wrapper)
    lateinit var liveStreamWrapper : FrameLayout

    @BindView(R.id.goLiveOverlay)
    lateinit var goLiveOverlay : View


    /** Debug block and content  */
    @BindView(R.id.player_debug_block)
    lateinit var mDebugBlock: LinearLayout

    @BindView(R.id.player_debug_checkbox)
    lateinit var mPlayerDebugCheckbox: CheckBox

    @BindView(R.id.player_debug_text)
    lateinit var mPlayerDebugText: TextView

    @BindView(R.id.log_level_spinner)
    lateinit var mLogLevelSpinner: Spinner


    /** End debug block and content  */

    private var activeSurface: SurfaceViewWithAutoAR? = null
    private var broadcastPlayer: BroadcastPlayer? = null
    /**
     * Holds the last state passed to updateUi, so refresh and onConfigurationChanged can redraw it
     * without a new emission; starts as ShowNothing.
     */
    private var playerState:PlayerState = PlayerState.ShowNothing


    /**
     * The factory reads the injected repositories, so this must not be touched before onAttach has
     * run injection. Scoping to this fragment keeps one view model per fragment instance.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            ExoPlayerViewModel(liveStreamRepository, subscriptionRepository)
        }
        ).get(ExoPlayerViewModel::class.java)
    }

    override fun refresh() {
       updateUi(playerState)
    }

    /**
     * Receives Bambuser callbacks and keeps a connected flag across them, so a transition is
     * reported once rather than on every state event.
     */
    private val playerObserver = object : BroadcastPlayer.Observer {

        // True means connected. From false, only PLAYING sets it. From true, PLAYING, CLOSED,
        // ERROR or COMPLETED clear it and every other state, such as BUFFERING, keeps it set.
        private var wasBuffering = false

        fun isBuffering(state: BambuserPlayerState?): Boolean {
            if (wasBuffering) {
                return when (state) {
                    BambuserPlayerState.PLAYING -> false
                    BambuserPlayerState.CLOSED -> false
                    BambuserPlayerState.ERROR -> false
                    BambuserPlayerState.COMPLETED -> false
                    else -> true
                }
            } else {
                return state == BambuserPlayerState.PLAYING
            }
        }

        // Writes the debug log on every state event but sends to the live stream logger only when
        // the flag flipped. For example, false then PLAYING gives current true, so "Connected" is
        // logged once for the current stream id.
        fun logStateChange(previous: Boolean, current:Boolean, state: BambuserPlayerState?)
        {
            // A disconnect names the Bambuser state, or "null" when the callback passed none.
            val status = if (current) "Connected" else "Disconnected ${state?.name}"

            val msg = "${accountRepository.getAccount2()?.displayName}(${accountRepository.getAccount2()?.id}) $status  - stream ${viewModel.currentStreamId}"
            LogHub.debug("Bambuser", msg)
            if (previous!=current) {
                selsaTiaLogger.logLiveStream(viewModel.currentStreamId, msg)
            }
        }

        override fun onBroadcastLoaded(ready: Boolean, width: Int, height: Int) {
            LogHub.warn(TAG, "Broadcast ready $ready ${width}x$height")
        }

        // The transition is computed before the status code so the logger sees the previous and
        // new flag values of this event.
        override fun onStateChange(state: BambuserPlayerState?) {
            LogHub.warn(TAG, "Bambuser status: $state")
            LogHub.event("Bambuser status: $state")
            val previous = wasBuffering
            wasBuffering = isBuffering(state)
            logStateChange(previous, wasBuffering, state)



            // Status code passed on to the view model's player listener
            val playerState = when (state) {
                // ERROR and CLOSED map to 2, BUFFERING to 3, LOADING and PLAYING to 1, and any
                // other state, null included, to 5. The first argument passed to the listener is
                // always true.
                BambuserPlayerState.ERROR, BambuserPlayerState.CLOSED -> 2
                BambuserPlayerState.BUFFERING -> 3
                BambuserPlayerState.LOADING, BambuserPlayerState.PLAYING -> 1
                else -> 5
            }
            viewModel.playerListener.onStateChanged(true, playerState)
        }
    }

    /**
     * Surface1 is used only for a clipped view in portrait; landscape or clip false gives
     * surface2. Every caller in this class passes true.
     */
    fun setSurfaceForOrientation(clip: Boolean) {
        if (clip && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setActiveSurface(mSurface1)
        } else {
            setActiveSurface(mSurface2)
        }
    }

    /**
     * The buffering spinner becomes INVISIBLE rather than GONE, so it keeps its layout space while
     * the other views collapse.
     */
    fun hideAllOverlays() {
        // hide all notification views
        mStreamInfo.visibility = View.GONE
        mBufferingProgress.visibility = View.INVISIBLE
        mPremiumLabel.visibility = View.GONE
        mMediaPlayerInfo.visibility = View.GONE


        // hide overlay views
        mMediaPlayerInfoOverlay.visibility = View.GONE
        mStreamingInfoOverlay.visibility = View.GONE

    }

    /**
     * A null resource URI is logged and ignored, and any player already running keeps playing.
     */
    fun loadBroadcast(applicationId: String, resourceUri: String?) {
        if (resourceUri == null) {
            LogHub.error(TAG, "Could not get info about latest broadcast")
            return
        }

        // Initialize Bambuser SDK
        broadcastPlayer?.close()

        broadcastPlayer = BroadcastPlayer(context, resourceUri, applicationId, playerObserver)

        // Bind it to your SurfaceView.
        broadcastPlayer?.setSurfaceView(activeSurface ?: view?.findViewById<SurfaceViewWithAutoAR>(R.id.surface1))

        // Load stream
        broadcastPlayer?.load()

    }


    /**
     * A null surface is ignored and the same surface is a no-op. Otherwise the old surface is
     * hidden, the new one is shown, and any live player is rebound so video follows the visible
     * view.
     */
    private fun setActiveSurface(newActive: SurfaceViewWithAutoAR?) {
        if (newActive == null) {
            return
        }
        if (newActive != activeSurface) {
            if (activeSurface != null) {
                // Make the previously active surface invisible
                activeSurface!!.visibility = View.GONE
            }
            newActive.visibility = View.VISIBLE
            activeSurface = newActive
            if (broadcastPlayer != null) {
                broadcastPlayer!!.setSurfaceView(newActive)
            }
        }
    }


    /**
     * Does not hide other overlays, so callers hide them first. Both branches show the message,
     * and buffering true also shows the spinner.
     */
    fun showMediaPlayerInfo(msg: String, buffering: Boolean) {
        setSurfaceForOrientation(true)
        mMediaPlayerInfoOverlay.visibility = View.VISIBLE
        if (buffering) {
            mBufferingProgress.visibility = View.VISIBLE
            mMediaPlayerInfo.text = msg
            mMediaPlayerInfo.visibility = View.VISIBLE
        } else {
            mMediaPlayerInfo.visibility = View.VISIBLE
            mMediaPlayerInfo.text = msg
        }
    }

    /**
     * When isAllowed is false, msg is not shown: the text is hidden and the premium label is shown
     * in its place.
     */
    fun showStreamInfo(msg: String, isAllowed: Boolean) {
        setSurfaceForOrientation(true)
        mStreamingInfoOverlay.visibility = View.VISIBLE
        if (isAllowed) {
            mStreamInfo.visibility = View.VISIBLE
            mStreamInfo.text = msg
        } else {
            mStreamInfo.visibility = View.GONE
            mPremiumLabel.visibility = View.VISIBLE
        }
    }




    /**
     * The state is stored before rendering, and every view is hidden first, so each branch only
     * has to turn on what its state needs.
     */
    fun updateUi(playerState: PlayerState) {

        LogHub.event("New PlayerUIState: ${playerState.javaClass.name} previous ${this.playerState.javaClass.name}")

        this.playerState = playerState

        // hide all views
        hideAllOverlays()
        goLiveOverlay.visibility = View.GONE
        mPremiumLabel.visibility = View.GONE

        // A holding message from the app repository wins over the default no-stream text. Content
        // is shown only if the subscription allows the live stream.
        if (playerState == PlayerState.ShowNoStream || playerState == PlayerState.ShowNothing) {
            val msg = appRepository.liveStreamHoldingMessage()
                ?: getString(R.string.livestream_status_no_stream)
            showStreamInfo(msg, subscriptionRepository.canSeeLivestream())
            // Requires a signed-in account, because getAccount2() is dereferenced with !!. The
            // go-live overlay is visible when that account is not an administrator or artist.
            ViewUtils.setVisible(goLiveOverlay, !accountRepository.getAccount2()!!.isAdministratorOrArtist())

        } else if (playerState == PlayerState.ShowStreamSoon) {
            val msg = getString(R.string.livestream_status_starting_soon)
            showStreamInfo(msg, true)
        } else if (playerState == PlayerState.ShowStream) {
            setSurfaceForOrientation(true)
            goLiveOverlay.visibility = View.GONE
        } else if (playerState == PlayerState.ShowBuffering) {
            val msg = getString(R.string.livestream_status_buffering)
            showMediaPlayerInfo(msg, true)
        } else if (playerState is PlayerState.ShowError)
        {
            // Stream and connectivity errors keep the spinner with a retry or network message.
            // Other shows a plain failure in the stream overlay, and any remaining error leaves
            // every overlay hidden.
            when(playerState.playerError)
            {
                PlayerError.StreamError -> {
                    showMediaPlayerInfo(getString(R.string.livestream_status_server_or_artist_issue_retrying), true)
                }
                PlayerError.UserConnectivity -> {
                    showMediaPlayerInfo(getString(R.string.error_message_network_desc), true)
                }
                PlayerError.Other -> {
                    showStreamInfo(getString(R.string.error_video_player_failed), true)
                }
                else -> {
                }
            }

        } else if (playerState == PlayerState.ShowNotAllowed) {
            showStreamInfo("", false)
        }
        else if (playerState == PlayerState.ShowStreamFinish) {
            val msg = getString(R.string.live_stream_finished)
            showStreamInfo(msg,  true)
        }
        else if (playerState == PlayerState.ShowStreamReload) {
            showMediaPlayerInfo("Reloading stream", true)
        }
    }



    @SuppressLint("SourceLockedOrientationActivity")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is matched against the ordinal of STREAM_REQUEST. On success the
        // activity leaves fullscreen and returns to portrait, then opens the group stream only
        // when a group key came back.
        if (resultCode == Activity.RESULT_OK && requestCode == PickerRequestCode.STREAM_REQUEST.ordinal) {
            val streamId = data?.getStringExtra(ArtistBroadcastActivity2.STREAM_ID_EXTRA)
            val groupKey = data?.getStringExtra("group_key_param")
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            if (groupKey != null) {
                ActivityNavigationHandler(requireActivity()).navigateToGroupStream(groupKey, streamId = streamId)
            }
        }

        // A cancelled broadcast restores the same window state and returns to the main activity
        // without opening a stream.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == PickerRequestCode.STREAM_REQUEST.ordinal) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ActivityNavigationHandler(requireActivity()).openMainActivity(startMain = false)
        }
    }


    /**
     * Injection runs before the view model is first used because its lazy factory needs the
     * injected repositories.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Injector.get(this).component().inject(this)
        try {
            // The nullable cast gives a null listener when there is no parent fragment. A parent
            // of another type throws, and the error is rethrown with the activity named.
            viewModel.listener = parentFragment as Listener?
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement ExoPlayerFragmentListener")
        }
    }

    @OnClick()
    fun onClickGoLive()
    {
        // The broadcast screen starts only from HomeActivity; its result returns through
        // onActivityResult.
        if (activity is HomeActivity)
        {
            ArtistBroadcastActivity2.startFromFragment(groupKey=null, fragment=this, liveStreamRepository = liveStreamRepository)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Redrawing picks the surface again for the new orientation, because
        // setSurfaceForOrientation reads the current configuration.
        updateUi(playerState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_exoplayer, container, false)
        ButterKnife.bind(this, view)

        // Same visibility rule as the no-stream case in updateUi, applied before any state
        // arrives.
        ViewUtils.setVisible(
            goLiveOverlay,
            !accountRepository.getAccount2()!!.isAdministratorOrArtist())


        ViewUtils.setVisible(mPremiumLabel, subscriptionRepository.canSeeLivestream())

        // Both surfaces forward taps to the parent listener, so a tap works whichever one is
        // visible.
        for (surfaceAR in listOf(mSurface1, mSurface2)) {
            surfaceAR.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    viewModel.listener?.onPlayerClicked()
                }
            })
        }

        setActiveSurface(this.view?.findViewById(R.id.surface1))

        return view
    }

    override fun onPause() {
        super.onPause()
        // Resetting to ShowNothing and clearing the view model before closing the player means the
        // next resume starts from an empty state and gets a fresh stream source.
        viewModel.setPlayerState(PlayerState.ShowNothing)
        viewModel.clear()
        broadcastPlayer?.close()
        broadcastPlayer = null
    }

    override fun onResume() {
        super.onResume()
        // Restarts the state observation that onPause cleared; a new stream source then leads to a
        // new player in loadBroadcast.
        viewModel.observeLiveStreamState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val msg = appRepository.liveStreamHoldingMessage()
            ?: getString(R.string.livestream_status_no_stream)
        // The first overlay is shown before any state arrives, gated on subscription status.
        showStreamInfo(msg, subscriptionRepository.isSubscribed())

        // Observe source url (bambuser)
        viewModel.streamSource.observe(this.viewLifecycleOwner, object : Observer<Pair<String, String>> {
            override fun onChanged(source: Pair<String, String>) {
                loadBroadcast(source.first, source.second)
            }
        })

        viewModel.playerState.observe(this.viewLifecycleOwner, object : Observer<PlayerState> {
            override fun onChanged(playerState: PlayerState?) {
                playerState?.let { updateUi(it) }
            }
        })


    }



    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Implemented by the parent fragment and handed to the view model in onAttach; a parent that
     * does not react to the view model's retries keeps the empty onRetryRequested.
     */
    interface Listener {
        fun onRetryRequested() = Unit
        fun onPlayerClicked()
    }

    companion object
    {
        // Log tag shared by the fragment and its player observer.
        val TAG = ExoPlayerFragment2::class.java.simpleName
    }

}
