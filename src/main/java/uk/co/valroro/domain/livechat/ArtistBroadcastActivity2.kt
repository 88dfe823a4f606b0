/*
 * Runs the artist side of a live broadcast: it asks for camera and microphone permission, obtains
 * a stream record and application id from LiveStreamRepository2, builds a Broadcaster from that
 * id, and moves the artist through standby, live and stopped states driven by buttons and
 * confirmation dialogs. Repository calls run on the RxJava io scheduler, deliver on the main
 * thread and are collected in compositeDisposable; failed calls either retry later through the
 * shared handler or end the session through showStreamError. Broadcaster callbacks feed the
 * broadcast id, viewer counts and errors back into the view model and messenger. Uplink speed
 * readings from bandwidthSubject decide whether startBroadcast may run or a bandwidth test is
 * shown first. onResume prepares the broadcaster and camera surface, and onPause cancels timers
 * and retries and stops any broadcast, so going to the background always ends the stream.
 */
package uk.co.valroro.domain.livechat

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import app.anim.PulseAnimator
import app.prefs.AppPreferences
import app.home.HomeActivity
import app.network.NetworkUtils
import app.list.EitherErrors
import app.logging.LogHub
import app.livechat.ArtistBroadcastViewModel
import app.dialog2.DialogHelper
import app.dialog2.OrientationMonitor
import app.dialog2.ResultCallback
import app.client.core.messaging.LiveStreamMessenger
import app.client.core.network.BandwidthSubject
import app.client.core.network.NetworkStats
import app.scope.ui.ViewModelFactory
import app.scope.ui.VmProvider
import app.scope.ui.ComponentProvider.component
import app.scope.ui.setBottomBarColor
import app.scope.ui.updateStatusBar
import ui.style.themeOfActivity
import ui.style.withAlpha
import app.mediaplayer.notify.ErrorPresenter
import app.media.picker.PickerRequestCode
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bambuser.broadcaster.BroadcastStatus
import com.bambuser.broadcaster.Broadcaster
import com.bambuser.broadcaster.CameraError
import com.bambuser.broadcaster.ConnectionError
import io.sentry.Sentry
import uk.co.valroro.dialog.BandwidthDialogFragment
import uk.co.valroro.dialog.DiscipleProgressDialog
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.livestream.LiveStreamRepository2
import uk.co.valroro.gifting4women.R
import org.jetbrains.anko.backgroundColor

/**
 * Acts as the ExoPlayerFragment2.Listener and VmProvider for the broadcast screen; the player
 * callbacks further down have empty bodies, so only the view model is supplied through these
 * interfaces.
 */
class ArtistBroadcastActivity2 : HomeActivity(), ExoPlayerFragment2.Listener,
    VmProvider<ArtistBroadcastViewModel> {

    /**
     * Shared main-thread Handler for the go-live retries, the notify retries, the five-second net
     * stats refresh and the delayed observeLiveStreamState call; onPause and onDestroy clear every
     * queued message on it with removeCallbacksAndMessages(null).
     */
    val handler= Handler()

    @BindView(R.id.connection_overlay)
    lateinit var connectionOverlay: View

    @BindView(R.id.testing_overlay)
    lateinit var testingOverlay: View

    @BindView(R.id.standby_overlay)
    lateinit var standbyOverlay: View

    @BindView(R.id.this_way_up_overlay)
    lateinit var thisWayUpOverlay:View

    @BindView(R.id.glowing_live_indicator)
    lateinit var glowingLiveIndicator:View

    @BindView(R.id.testing_connection_status)
    lateinit var testingConnectionStatus: TextView

    @BindView(R.id.testing_connection_status2)
    lateinit var testingConnectionStatus2: TextView

    @BindView(R.id.switch_camera_button)
    lateinit var switchCameraButton: ImageView

    @BindView(R.id.camera_live_button)
    lateinit var cameraLiveButton: ImageView

    @BindView(R.id.camera_standby_button)
    lateinit var cameraStandbyButton: ImageView

    @BindView(R.id.camera_stop_button)
    lateinit var cameraStopButton: ImageView

    @BindView(R.id.url_info)
    lateinit var urlInfo: TextView

    @BindView(R.id.flip)
    lateinit var flip: Button

    @BindView(R.id.time_in_standby_secs)
    lateinit var timeInStandBySecs: TextView


    /**
     * Wall-clock millis recorded by enterStandby; standbyTimerTask subtracts it from the current
     * time to show elapsed standby time.
     */
    var standbyStartTime =0L

    /**
     * Reposts itself on standbyOverlay every 900 ms and shows whole elapsed seconds, e.g. 12,345
     * ms since standby began shows "12 secs"; the interval is under a second so no second is
     * skipped. startStreaming and onPause stop it with removeCallbacks.
     */
    val standbyTimerTask:Runnable = object:Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            timeInStandBySecs.text=((System.currentTimeMillis()-standbyStartTime)/1000).toString()+" secs"
            standbyOverlay.postDelayed(this, 900)
        }
    }


    /**
     * Holds the repository stream id as text, copied by stopBroadcasting just before the view
     * model's id is cleared, so saveAndFinish can still return it to the caller.
     */
    var savedStreamId: String? = null

    @BindView(R.id.nano_stats)
    internal lateinit var nanoStats: TextView

    @BindView(R.id.net_stats)
    internal lateinit var netStats: TextView

    @BindView(R.id.viewers_count)
    internal lateinit var viewersCount: TextView

    @BindView(R.id.broadcast_surface_wrap)
    internal lateinit var broadcastSurfaceWrap: FrameLayout

    @BindView(R.id.pubnub_state)
    internal lateinit var pubnubState: TextView

    @BindView(R.id.pubnub_message)
    internal lateinit var pubnubMessage: TextView

    @BindView(R.id.waiting_period_for_standby)
    lateinit var waitingPeriodForStandBy : TextView

    /**
     * lateinit with no binding annotation, so it must be assigned before a standby session starts
     * or sendStreamingMessage/stopBroadcasting run, or Kotlin throws on access.
     */
    lateinit var artistStreamMessenger: LiveStreamMessenger

    lateinit var bandwidthSubject: BandwidthSubject

    /**
     * Used unconditionally in onResume and onPause, so it must be assigned before the first
     * resume.
     */
    lateinit var sensorOrientationChecker: OrientationMonitor

    override fun provideViewModel(): ArtistBroadcastViewModel = viewModel

    /**
     * Created on first access through ViewModelProviders with a factory that hands in
     * liveStreamRepository; the view model holds the repository stream id (viewModel.streamId),
     * which is distinct from the Broadcaster id kept in the streamId field below.
     */
    private val viewModel: ArtistBroadcastViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory { ArtistBroadcastViewModel(liveStreamRepository) })
            .get(ArtistBroadcastViewModel::class.java)
    }
    private val liveStreamRepository: LiveStreamRepository2 get() = liveStreamRepository2
    /**
     * Read from the "group_key_param" extra in onCreate; when null, defaultGroupName supplies the
     * key used for the result intent and the post question.
     */
    private var groupKey: String? = null
    private var streamId: String? = null

    /**
     * Returns a group key, not a display name: the latest post group key stored in AppPreferences
     * if any, otherwise the key of the account's first group, otherwise null when there is no
     * account or it has no groups.
     */
    val defaultGroupName: String?
        get() {
            val account = accountRepository.account()
            if (AppPreferences.getLatestPostGroupKey(this) != null) {
                return AppPreferences.getLatestPostGroupKey(this)
            }
            val groups = account?.groups
            return if (groups != null && !groups.isEmpty()) {
                groups[0].key
            } else null
        }

    /**
     * A var because clearSubscriptions disposes it and puts a fresh one in place; an RxJava
     * CompositeDisposable that has been disposed disposes anything added to it afterwards.
     */
    private var compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Kept as one stored lambda so handler.removeCallbacks can find and cancel the exact instance
     * that was posted; the false argument prepares the broadcaster without starting a broadcast.
     */
    private val goLiveRetryAction: () -> Unit = { requestGoLive(false) }

    /**
     * Same stored-instance rule as goLiveRetryAction: handleGoLiveError posts it and a successful
     * notify removes it.
     */
    private val notifyGoLiveRetryAction: () -> Unit = { notifyGoLive() }

    /**
     * Only changes the colour of the toggle button in togglePubnub; nothing else reads it.
     */
    private var isPubnubToggled: Boolean = false

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        LogHub.warnLive(LOG_TAG, "ArtistBroadcast View open, stream to group : $groupKey")
    }


    /**
     * Reports the current audience from the Broadcaster to the view model and the viewersCount
     * label, and keeps viewerPeak as the highest value seen, e.g. readings 5, 9, 4 leave
     * viewerPeak at 9; the Long count is narrowed with toInt for the peak.
     */
    val viewerCountObserver: Broadcaster.ViewerCountObserver = object: Broadcaster.ViewerCountObserver {
        override fun onCurrentViewersUpdated(l: Long) {
            LogHub.warn(LOG_TAG, "PRESENCE_: $l")
            LogHub.eventLive("User:" + accountRepository.account()?.id + ",  occupancy: " + l, true)

            viewModel.updateViewCount(l)
            viewersCount.setText(l.toString())
            if (l > viewerPeak) {
                viewerPeak = l.toInt()
            }
        }

        override fun onTotalViewersUpdated(l: Long) {

        }
    }

    /**
     * Receives Broadcaster events; camera and connection errors end the session through
     * showStreamError, while chat, broadcast info and health updates are only logged or ignored.
     */
    val broadcastObserver:Broadcaster.Observer = object: Broadcaster.Observer {

        override fun onCameraError(cameraError: CameraError) {
            LogHub.warn("Bambuser", "Received camera error: $cameraError")
            Sentry.captureMessage("Bambuser: Received camera error: $cameraError")
            // The 0 code and fixed text form the BasicError shown to the user; showStreamError
            // then stops broadcasting and clears the loading state.
            showStreamError(BasicError(0, "Camera error"))
        }

        override fun onConnectionError(connectionError: ConnectionError, s: String?) {
            LogHub.warn("Bambuser", "Received connection error: $connectionError, $s")
            Sentry.captureMessage("Bambuser: Received connection error: $connectionError, $s")
            // Uses the Broadcaster's own message when it supplies one, otherwise the fixed
            // "Connection error" text.
            showStreamError(BasicError(0, s?:"Connection error"))
        }

        override fun onChatMessage(s: String) {
            LogHub.warn("Bambuser", "Received chat messsage: $s")
        }

        override fun onConnectionStatusChange(broadcastStatus: BroadcastStatus) {
            LogHub.warnLive("Bambuser", "Received status change: $broadcastStatus")
            // Only RECONNECTING produces user feedback, a no-connection snackbar; every other
            // status is logged and otherwise ignored, and the broadcast keeps running.
            if(broadcastStatus==BroadcastStatus.RECONNECTING) {
                showSnackbarRes(R.string.no_internet_connection)
            }
        }

        override fun onStreamHealthUpdate(i: Int) {

        }

        override fun onBroadcastInfoAvailable(s: String, s1: String) {
            LogHub.warn("Bambuser", "Received broadcast info: $s, $s1")
        }

        // The Broadcaster id is stored before notifyGoLive runs because notifyGoLive does nothing
        // unless both this id and viewModel.streamId are set; after that the start message goes
        // out and the view model begins counting viewers.
        override fun onBroadcastIdAvailable(id: String) {
            LogHub.warn("Bambuser", "Received broadcast id: $id")
            streamId=id
            notifyGoLive()
            sendStreamingMessage()
            viewModel.startViewCounter()

        }

        override fun onCameraPreviewStateChanged() {
        }

        override fun onResolutionsScanned() {
        }

    }

    /**
     * Switches the UI to the live state and stops the standby timer, then calls
     * requestGoLive(true) so an existing broadcaster actually starts broadcasting; isStreaming is
     * set first, so stopBroadcasting and onBackPressed treat the session as live from this point.
     */
    fun startStreaming() {
        LogHub.debugLive(LOG_TAG, "Start streaming")
        isStreaming = true
        cameraStandbyButton.visibility=View.GONE
        cameraLiveButton.visibility=View.GONE
        cameraStopButton.visibility=View.VISIBLE

        glowingLiveIndicator.visibility=View.VISIBLE
        glowAnimation.startPulse()

        standbyOverlay.removeCallbacks(standbyTimerTask)
        standbyOverlay.visibility=View.GONE

        requestGoLive(true)
        System.currentTimeMillis()
        testingConnectionStatus.visibility = View.VISIBLE
        testingConnectionStatus2.visibility = View.VISIBLE
    }

    /**
     * Fades the "this way up" overlay out in landscape and back in when in portrait, each after a
     * 1,000 ms delay over 500 ms, with fillAfter keeping the final alpha. Nothing changes while
     * streaming, and the landscape fade also waits until loading ends. A view animation does not
     * alter the view's alpha property, so the start value stays at the property, which
     * onCameraLiveButton sets to 0; clearAnimation drops any earlier fill before the new animation
     * starts.
     */
    private fun updateOrientationOverlay(newConfig: Configuration):Unit {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isStreaming && !isLoading) {
            val fadeOut:AlphaAnimation = AlphaAnimation(thisWayUpOverlay.alpha , 0f)
            fadeOut.startOffset=1000
            fadeOut.duration=500
            fadeOut.fillAfter=true

            thisWayUpOverlay.clearAnimation()
            thisWayUpOverlay.startAnimation(fadeOut)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isStreaming) {
            val fadeIn:AlphaAnimation = AlphaAnimation(thisWayUpOverlay.alpha , 1f)
            fadeIn.startOffset=1000
            fadeIn.duration=500
            fadeIn.fillAfter=true
            thisWayUpOverlay.clearAnimation()
            thisWayUpOverlay.startAnimation(fadeIn)
        }
    }

    /**
     * Immersive sticky fullscreen with a stable layout; onWindowFocusChanged calls it again
     * because dialogs and focus changes bring the system bars back.
     */
    internal fun hideSystemUi():Unit {
        window.decorView.systemUiVisibility=(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    internal fun requestPermissions() {
        requestCameraPermissions()
    }

    /**
     * Takes one of three paths: no permission, only a log; broadcaster already built, use it at
     * once; otherwise fetch a stream record and application id first. isFetchingStreamId keeps
     * repeated calls from onResume and retries from starting a second createLiveStream while one
     * is in flight; handleInitStreamError and onPause reset it, while success leaves it set
     * because the broadcaster then exists and later calls take the second branch.
     */
    private fun requestGoLive(canStartStreaming:Boolean):Unit {
        if (!hasPermission) {
            LogHub.debugLive(LOG_TAG, "Go live fail, no permission to stream")
        } else {
            if(broadcaster!=null) {
                LogHub.debugLive(LOG_TAG, "have broadcaster, use it")
                startBroadcasting(null, canStartStreaming)
            } else {
                if (!isFetchingStreamId) {
                    LogHub.debugLive(LOG_TAG, "Does not have broadcaster, fetch application Id")
                    isFetchingStreamId = true
                    setLoading(true)
                    // Errors can arrive as the Either's left value or as an Rx error; both are
                    // turned into a BasicError and routed to handleInitStreamError.
                    compositeDisposable.add(liveStreamRepository.createLiveStream(groupKey)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({ streamInitResult -> streamInitResult.fold({ handleInitStreamError(it) }, {
                            // A success cancels any pending retry, hides the progress overlay and
                            // keeps the repository stream id in the view model before the
                            // broadcaster is created.
                            handler.removeCallbacks(goLiveRetryAction)
                            setLoading(false)
                            viewModel.streamId = it.streamId
                            LogHub.setLiveTag(viewModel.streamId?.toString() ?: "")
                            LogHub.debugLive(LOG_TAG, "Broadcaster application Id fetched " + viewModel.streamId + " " + groupKey + " " + it.applicationId+", start broadcast")
                            startBroadcasting(it.applicationId, canStartStreaming)
                        })
                    },
                        {error -> handleInitStreamError(EitherErrors.toBasicError(error))}))
                }
            }
        }
    }

    /**
     * Reports the failure, which also stops broadcasting, then clears the in-flight flag so the
     * retry passes the guard in requestGoLive and schedules that retry 2,500 * 4 = 10,000 ms
     * later.
     */
    private fun handleInitStreamError(error: BasicError) {
        Sentry.captureMessage(LOG_TAG + ": initStreamError")
        showStreamError(error)
        isFetchingStreamId = false
        handler.postDelayed(goLiveRetryAction, (2500 * 4).toLong())
    }


    /**
     * Empties the container and inflates a fresh camera layout on every call, then points the
     * broadcaster, if one exists, at the new SurfaceView; onPause removes these views, so onResume
     * calls this again before broadcaster.onActivityResume.
     */
    internal fun setupCameraSurface() {
        val surfaceContainer = findViewById<FrameLayout>(R.id.broadcast_surface_wrap)!!
        surfaceContainer.removeAllViews()

        val view = LayoutInflater.from(this).inflate(R.layout.activity_exoplayer_bambuser, surfaceContainer, true)
        broadcaster?.setCameraSurface(view.findViewById<SurfaceView>(R.id.surface_view))
    }

    /**
     * Tells the repository the stream is live, but only once both the repository stream id and the
     * Broadcaster id are known; a failure of either kind reaches handleGoLiveError, which reposts
     * this method every two seconds until a success removes the pending retry.
     */
    private fun notifyGoLive() {
        if(viewModel.streamId != null && streamId != null) {
            LogHub.debugLive(LOG_TAG, "Notify go live: $"+viewModel.streamId+" "+groupKey+" "+streamId)
            compositeDisposable.add(liveStreamRepository.streamGoLive(viewModel.streamId ?: 0L,
                true, streamId ?: "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        it.fold({ handleGoLiveError(it) }, {
                                    LogHub.debugLive(LOG_TAG, "Notify go live success")
                                    LogHub.eventLive(LOG_TAG, "goLive", true)
                                    handler.removeCallbacks(notifyGoLiveRetryAction)
                                }
                            )
                    },
                    ::onNotifyGoLiveError))
        }
    }

    /**
     * Common end point for fatal errors: logs and reports the message and any exception, shows the
     * message as a snackbar, stops broadcasting and hides the progress overlay, so any error
     * routed here ends the current standby or live session.
     */
    internal fun showStreamError(error: BasicError) {
        LogHub.errorLive(LOG_TAG, "Stream error " + error.errorMessage, error.exception)
        Sentry.captureMessage(LOG_TAG + ": Stream error " + error.errorMessage)
        if (error.exception != null)
            Sentry.captureException(error.exception)
        showSnackbarText(error.errorMessage)
        stopBroadcasting()
        setLoading(false)
    }

    fun onNotifyGoLiveError(error: Throwable) {
        handleGoLiveError(EitherErrors.toBasicError(error))
    }


    /**
     * Unlike showStreamError this keeps the broadcast running and only schedules notifyGoLive
     * again after 1,000 * 2 = 2,000 ms.
     */
    fun handleGoLiveError(error: BasicError) {
        LogHub.errorLive(LOG_TAG, "OnNotifyGoLive error " + error.errorMessage ,error.exception)

        Sentry.captureMessage("$LOG_TAG: onNotifyGoLiveError ")
        if (error.exception != null)
            Sentry.captureException(error.exception)
        handler.postDelayed(notifyGoLiveRetryAction, (1000 * 2).toLong())
    }

    private fun onStandByError(error: Throwable) {
        handleStandbyError(EitherErrors.toBasicError(error))
    }


    /**
     * A failed standby notification is treated as fatal and ends the session through
     * showStreamError.
     */
    private fun handleStandbyError(error: BasicError) {
        LogHub.errorLive(LOG_TAG, "OnStandbyError: " + error.errorMessage,error.exception)
        Sentry.captureMessage("$LOG_TAG: onStandByError ")
        showStreamError(error)
    }

    /**
     * Readings are ignored while isUplinkTesting is true, which showBandwidthDialog sets;
     * otherwise a POOR reading shows the connection overlay, any other hides it, and the status
     * text is updated.
     */
    private fun updateConnectionStatus(speedKBitsPerSecond: Long, testingConnectionStatus: TextView, testingConnectionStatus2: TextView) {
        if(!isUplinkTesting) {
            val connectionStatus = getConnectionStatus(speedKBitsPerSecond)

            connectionOverlay.visibility = if (connectionStatus == ConnectionStatus.POOR) View.VISIBLE else View.GONE

            applyConnectionStatus(false, connectionStatus, testingConnectionStatus, testingConnectionStatus2)
        }
    }

    /**
     * Writes two lines of status text and colours the first red, yellow or green (opaque ARGB).
     * connectionTest picks the alternative second line for POOR. AVERAGE and GOOD set
     * connectionAcceptable, while POOR leaves it unchanged, so once an acceptable reading arrives
     * it stays true for the life of the activity.
     */
    fun applyConnectionStatus(connectionTest:Boolean, connectionStatus: ConnectionStatus, testingConnectionStatus: TextView, testingConnectionStatus2: TextView) {
        when(connectionStatus) {
            ConnectionStatus.POOR ->{
                testingConnectionStatus.setText(R.string.bandwidth_poor1)
                testingConnectionStatus2.setText(if(connectionTest) R.string.bandwidth_poor2conntest else R.string.bandwidth_poor2)
                testingConnectionStatus.setTextColor(0xffff0000.toInt())
            }
            ConnectionStatus.AVERAGE ->{
                testingConnectionStatus.setText(R.string.bandwidth_average1)
                testingConnectionStatus2.setText(R.string.bandwidth_average2)
                testingConnectionStatus.setTextColor(0xffffff00.toInt())
                connectionAcceptable=true
            }
            ConnectionStatus.GOOD -> {
                testingConnectionStatus.setText(R.string.bandwidth_good1)
                testingConnectionStatus2.setText(R.string.bandwidth_good2)
                testingConnectionStatus.setTextColor(0xff00ff00.toInt())
                connectionAcceptable=true
            }
        }
    }

    private var isUplinkTesting:Boolean=false
    /**
     * Checked by startBroadcasting: while false, a request to broadcast opens the bandwidth dialog
     * instead of starting.
     */
    private var connectionAcceptable:Boolean=false

    fun setUplinkTesting(testing:Boolean) {
        isUplinkTesting = testing
    }

    /**
     * Buckets an uplink speed using the companion limits: below 128 kbit/s POOR, below 256
     * AVERAGE, otherwise GOOD.
     */
    enum class ConnectionStatus {
        POOR, AVERAGE, GOOD
    }

    /**
     * Returns to whoever started this activity for a result: RESULT_OK carries the saved stream id
     * under STREAM_ID_EXTRA and the group key, falling back to defaultGroupName; otherwise
     * RESULT_CANCELED with an empty intent. The activity finishes in both cases.
     */
    private fun saveAndFinish(shouldPost: Boolean) {
        val intent = Intent()

        LogHub.debugLive(LOG_TAG, "Saving as post $savedStreamId? => $shouldPost")

            if (shouldPost) {
                intent.putExtra(STREAM_ID_EXTRA, savedStreamId)
                intent.putExtra("group_key_param", groupKey ?: defaultGroupName)

                setResult(Activity.RESULT_OK, intent)

            } else {
                setResult(Activity.RESULT_CANCELED, intent)
            }
            finish()
    }

    /**
     * The old container is disposed and replaced rather than cleared, so later calls can keep
     * adding subscriptions to compositeDisposable.
     */
    public override fun clearSubscriptions() {
        super.clearSubscriptions()
        compositeDisposable.dispose()
        compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    }

    /**
     * Shown when camera or audio permission is refused; the only button finishes the activity
     * because nothing can be broadcast without them.
     */
    private fun showPermissionDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setView(DialogHelper.createTitledMessageView(this, R.string.golive_title, R.string.golive_permission_rejected))
                .setPositiveButton(R.string.ok_button, { dialogInterface, id -> finish() })
        DialogHelper.showDialogWithSystemUi(this, builder)
    }

    /**
     * Any error reported through onError ends the session, including errors from the bandwidth and
     * orientation subscriptions.
     */
    override fun onError(th: Throwable) {
        showStreamError(EitherErrors.toBasicError(th))
    }

    private fun sendStreamingMessage() {
        LogHub.warnLive(LOG_TAG, "ArtistBroadcast cstart streaming message")
        // Sends the repository stream id as text, or null when the view model has none.
        artistStreamMessenger.sendStartStreamingMessage(viewModel.streamId?.toString())
    }

    /**
     * Set the first time a broadcaster is built; onCameraStandbyButton refuses standby while it is
     * null, so standby is only offered once the broadcaster exists.
     */
    internal var applicationId: String? = null

    var broadcaster: Broadcaster? = null

    /**
     * Builds the Broadcaster only once and only when an application id is given, binds it to a new
     * camera surface and calls onActivityResume because the activity is already resumed by then.
     * Afterwards the bandwidth gate applies even when no broadcast is requested, e.g. the first
     * requestGoLive(false) from onResume with no acceptable reading yet opens the bandwidth
     * dialog; with an acceptable connection, broadcasting starts only when startBroadcasting is
     * true.
     */
    private fun startBroadcasting(_applicationId: String?, startBroadcasting:Boolean):Unit {
        if(broadcaster == null && _applicationId!=null) {
            applicationId=_applicationId
            broadcaster = Broadcaster(this, _applicationId, broadcastObserver)

            setupCameraSurface()
            broadcaster?.onActivityResume()
            broadcaster?.setViewerCountObserver(viewerCountObserver)
        }

        if(!connectionAcceptable) {
            showBandwidthDialog()
        } else {
            if(startBroadcasting) {
                broadcaster?.startBroadcast()
            }
        }
    }

    lateinit var playbackLayoutParams: RelativeLayout.LayoutParams

    private var isFlipped: Boolean=false

    private lateinit var playback: View

    /**
     * The five-second standby countdown; onPause cancels it and sets it back to null.
     */
    private var standbyCountDown:CountDownTimer?=null

    /**
     * playbackLayoutParams is lateinit, so isInitialized tells whether the original params were
     * saved. Nothing happens until the playback view has been assigned.
     */
    @OnClick(R.id.flip)
    fun flip(): Unit {
        if (!::playback.isInitialized) return
        isFlipped = !isFlipped
        if(!::playbackLayoutParams.isInitialized) {
            playbackLayoutParams = playback.layoutParams as RelativeLayout.LayoutParams
        }
        // -1 is MATCH_PARENT in both dimensions, so the flipped playback view fills its parent,
        // and flipping back restores the layout params saved on the first flip.
        playback.layoutParams = if(isFlipped) RelativeLayout.LayoutParams(-1,-1) else playbackLayoutParams
    }

    @OnClick(R.id.toggle_pubnub)
    fun togglePubnub(togglePubnub: View) {
        isPubnubToggled = !isPubnubToggled
        // The toggle only recolours the pressed view: rgb(80,40,40) when on, rgb(80,80,80) when
        // off.
        togglePubnub.setBackgroundColor(if(isPubnubToggled) Color.rgb(80,40,40) else Color.rgb(80,80,80))
    }


    @OnClick(R.id.toggle_streaming)
    fun toggleStreaming() {
    }

    override fun onPlayerClicked() {

    }

    override fun onRetryRequested() {

    }

    fun onPlaybackEnded() {

    }

    private var bandwidthDialog: BandwidthDialogFragment? = null

    /**
     * Looks up the display name of the first account group whose key equals the given key; returns
     * null when there is no account, no groups or no match.
     */
    fun findGroupName(key: String?): String? {
        val account = accountRepository.account()
        return account?.groups?.firstOrNull { it.key == key }?.name
    }

    /**
     * Asks whether the finished stream should be posted to the group, with the group name in bold;
     * either answer goes through saveAndFinish, which ends the activity.
     */
    private fun showPostDialog() {
        val groupName = findGroupName(groupKey ?: defaultGroupName)
        val groupNameQuestion = getString(R.string.livestream_post_stream_to_groups, groupName)
        val spannable = createBoldSpannable(groupNameQuestion, groupName)

        LogHub.eventLive(LOG_TAG, "Ask to post stream " + savedStreamId + " to " + groupName + " (" + groupKey + ")", true)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.livestream_live_streaming_title).setMessage(spannable).setPositiveButton(R.string.yes_button, { dialogInterface, id -> saveAndFinish(true) }).setNegativeButton(R.string.no_button, { dialogInterface, id -> saveAndFinish(false) })

        DialogHelper.showDialogWithSystemUi(this, builder)
    }

    /**
     * Bolds the first case-sensitive occurrence of boldString, e.g. "Post to Runners?" with
     * "Runners" spans 8 to 15. If the text is not found the SpannableString is returned without
     * styling, and with a null boldString the plain message is returned.
     */
    fun createBoldSpannable(message: String, boldString: String?): CharSequence {
        if (boldString != null) {
            val str = SpannableString(message)
            val start = message.indexOf(boldString, 0, false)
            val end = start + boldString.length
            if (start != -1) {
                str.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return str
        }
        return message
    }

    /**
     * Dismisses any earlier dialog so only one is shown, makes the new one non-cancelable and
     * starts the Broadcaster uplink test; uplink testing is flagged so live bandwidth readings
     * stop changing the overlay meanwhile.
     */
    fun showBandwidthDialog() {
        bandwidthDialog?.dismiss()
        bandwidthDialog = BandwidthDialogFragment(null)
        bandwidthDialog?.isCancelable = false
        bandwidthDialog?.show(supportFragmentManager, "bandwidth")
        setUplinkTesting(true)
        broadcaster?.startUplinkTest()
    }

    /**
     * While live, confirms before ending; after stopping, the post question and a fresh
     * requestGoLive(false) run from a posted message so they follow the current dialog callback. A
     * new Handler is used here, so the removeCallbacksAndMessages calls on the shared handler do
     * not cancel it. When not streaming, the normal back behaviour applies.
     */
    override fun onBackPressed() {
        if (isStreaming) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Are you sure you want to end this live stream?")
                .setPositiveButton(R.string.ok_button, { _, _ ->
                    stopBroadcasting()
                    Handler().post {
                        showPostDialog()
                        requestGoLive(false)
                    }
                }).setNegativeButton(R.string.cancel_button, null)
            DialogHelper.showDialogWithSystemUi(this, builder)
        } else {
            LogHub.warnLive(LOG_TAG, "ArtistBroadcast exit by back button")
            super.onBackPressed()
        }
    }

    @OnClick(R.id.switch_camera_button)
    fun onSwitchCameraButton() {
        LogHub.warnLive(LOG_TAG, "ArtistBroadcast switch camera")
        broadcaster?.switchCamera()
    }

    /**
     * Requires connectivity, then asks for confirmation; on yes the stream starts and the
     * overlay's alpha is set to 0 so it disappears at once regardless of orientation.
     */
    @OnClick(R.id.camera_live_button)
    fun onCameraLiveButton() {
        if(NetworkUtils.isConnected(this)) {
            LogHub.debugLive(LOG_TAG, "Go live clicked, show popup")
            val builder = AlertDialog.Builder(this)
            builder.setView(DialogHelper.createTitledMessageView(this, R.string.golive_title, R.string.golive_content))
                .setPositiveButton(R.string.yes_button, { _,_ ->
                    startStreaming()
                    thisWayUpOverlay.alpha = 0f
                }).setNegativeButton(R.string.no_button, { _, _ -> })
            DialogHelper.showDialogWithSystemUi(this, builder)
        } else {
            showSnackbarRes(R.string.golive_error_offline)
        }
    }

    /**
     * True between enterStandby and stopBroadcasting; tells stopBroadcasting to end the messenger
     * session.
     */
    internal var isInStandby=false
    internal var viewerPeak=0

    /**
     * Shows the standby controls, opens the messenger session and starts the elapsed-time ticker.
     * The live button stays disabled for the 5,000 ms countdown, which ticks every 1,000 ms and
     * shows whole seconds left with integer division, e.g. 3,999 ms shows 3; when it finishes the
     * countdown label hides and going live is allowed.
     */
    private fun enterStandby(streamId: String?, groupKey: String?, startedByUser:Boolean) {
        LogHub.setLiveTag(streamId ?: "")
        LogHub.warnLive(LOG_TAG, "ArtistBroadcast in standby: $streamId $groupKey")
        waitingPeriodForStandBy.visibility=View.VISIBLE
        cameraStandbyButton.visibility=View.GONE
        cameraLiveButton.visibility=View.VISIBLE
        cameraStopButton.visibility=View.GONE
        switchCameraButton.visibility=View.VISIBLE
        initSession(streamId,groupKey,startedByUser)
        isInStandby=true
        standbyOverlay.visibility=View.VISIBLE
        standbyStartTime=System.currentTimeMillis()
        standbyOverlay.post(standbyTimerTask)
        cameraLiveButton.isEnabled=false
        LogHub.eventLive(LOG_TAG,"enterStandby",true)
        LogHub.warnLive(LOG_TAG, "ArtistBroadcast start standby counter")
        standbyCountDown=object:CountDownTimer(5000,1000) {
            override fun onFinish() {
                waitingPeriodForStandBy.visibility=View.GONE
                cameraLiveButton.isEnabled=true
            }
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                waitingPeriodForStandBy.text = (millisUntilFinished / 1000).toString()
            }
        }.start()
    }

    /**
     * Opens the messenger session for this stream id and group key; startedByUser is not passed
     * on.
     */
    internal fun initSession(streamId1: String?, groupKey1: String?, startedByUser: Boolean) {
        LogHub.warnLive(LOG_TAG, "ArtistBroadcast create livestream session(init pubnub)")
        artistStreamMessenger.createSession(streamId1, groupKey1)
    }

    /**
     * Mirrors the progress overlay through setLoading; while true the standby button is ignored
     * and the landscape fade of the orientation overlay waits.
     */
    internal var isLoading: Boolean = false

    internal var isFetchingStreamId = false

    /**
     * Confirms before stopping; the post question runs from a posted message after
     * stopBroadcasting has captured savedStreamId, which the answer then returns.
     */
    @OnClick(R.id.camera_stop_button)
    fun onStopCameraButton() {
        val builder = AlertDialog.Builder(this)
        builder.setView(DialogHelper.createMessageView(this,"Stop","Do you want to stop broadcasting?"))
            .setPositiveButton(R.string.yes_button, { _,_ ->
                LogHub.warnLive(LOG_TAG, "ArtistBroadcast stopped broadcast by clicking stop")
                stopBroadcasting()
                Handler().post {
                    showPostDialog()
                }
            }).setNegativeButton(R.string.no_button, { _, _ -> })
        DialogHelper.showDialogWithSystemUi(this, builder)
    }

    /**
     * Safe to call in any state: the view model is always told to finish and the buttons always
     * return to the standby-available layout, while the messenger session ends only if in standby
     * and the stop message and broadcaster stop only if live. The repository stream id is saved
     * before it is cleared, and clearing it makes the next standby request fetch a new stream
     * record.
     */
    private fun stopBroadcasting() {
        viewModel.notifyFinish()
        LogHub.eventLive(LOG_TAG,"stopBroadcasting",true)
        if (isInStandby) {
            LogHub.eventLive(LOG_TAG,"stopBroadcasting: was in standby",true)
            artistStreamMessenger.endSession()
            isInStandby=false
        }
        if (isStreaming) {
            LogHub.eventLive(LOG_TAG,"stopBroadcasting: was streaming",true)
            artistStreamMessenger.sendStopStreamingMessage()
            isStreaming = false
            savedStreamId = viewModel.streamId?.toString()
            viewModel.streamId = null
            LogHub.setLiveTag(null)
            broadcaster?.stopBroadcast()
        }
        testingOverlay.visibility=View.GONE
        connectionOverlay.visibility=View.GONE

        cameraStandbyButton.visibility=View.VISIBLE
        cameraLiveButton.visibility=View.GONE
        cameraStopButton.visibility=View.GONE
        glowingLiveIndicator.visibility=View.GONE
        glowAnimation.cancelPulse()

        switchCameraButton.visibility=View.VISIBLE

        testingConnectionStatus.visibility = View.GONE
        testingConnectionStatus2.visibility = View.GONE
    }

    /**
     * Creates a new stream record, stores its id in the view model and then calls
     * enterStandbyRequest again, which now finds an id and sends the standby notification;
     * failures end the session through showStreamError.
     */
    internal fun fetchLiveStreamId(groupKey1: String?, startedWithNotification:Boolean) {
        setLoading(true)
        LogHub.warnLive(LOG_TAG, "ArtistBroadcast fetching livestream Id")

        compositeDisposable.add(liveStreamRepository.createLiveStream(groupKey1).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
            { createResult ->
                createResult.fold({ handleFetchStreamError(it) }, {
                    setLoading(false)
                    viewModel.streamId = it.streamId
                    enterStandbyRequest(groupKey1, startedWithNotification)
                })
            },
            {error -> handleFetchStreamError(EitherErrors.toBasicError(error))}
        ))
    }

    private fun handleFetchStreamError(error: BasicError) {
        Sentry.captureMessage("$LOG_TAG: fetchStreamError")
        showStreamError(error)
    }

    private fun setLoading(loading: Boolean) {
        isLoading = loading
        // The progress container must exist in the inflated layout; the !! throws if it does not.
        findViewById<RelativeLayout>(R.id.progress_bar_container)!!.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Needs a repository stream id: without one it fetches one first and returns here through
     * fetchLiveStreamId, e.g. after a stop has cleared the id; with one it notifies the backend
     * and enters standby only when that call succeeds.
     */
    private fun enterStandbyRequest(groupKey1: String?, pushEnabled:Boolean) {
        if (viewModel.streamId == null) {
            LogHub.warnLive(LOG_TAG, "ArtistBroadcast can't go to standby no stream Id, fetching stream Id")
            fetchLiveStreamId(groupKey1, pushEnabled)
        } else {
            LogHub.warnLive(LOG_TAG, "ArtistBroadcast notify backed, artist in standby")
            setLoading(true)
            this.compositeDisposable.addAll(this.liveStreamRepository.sendStandBy(this.viewModel.streamId ?: 0L).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                { standbyResult ->
                    standbyResult.fold({ handleStandbyError(it) }, {
                        enterStandby(viewModel.streamId?.toString(), groupKey1, pushEnabled)
                    })
                },
                ::onStandByError
            ))
        }
    }

    /**
     * Asks for microphone and camera together, reusing the picker's request code; success records
     * the permission and prepares the broadcaster with requestGoLive(false), while failure shows
     * the denial dialog.
     */
    fun requestCameraPermissions() {
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.RECORD_AUDIO)
        permissions.add(Manifest.permission.CAMERA)
        permissionHelper.requestPermissionsInternal(this, permissions, PickerRequestCode.MEDIAPICKERFRAGMENT_PHOTO_CAMERA, object: ResultCallback {
            override fun onFailure() {
                LogHub.error(LOG_TAG, "Permission fail")
                showPermissionDeniedDialog()
            }

            override fun onSuccess() {
                LogHub.debugLive(LOG_TAG, "Permission success")
                hasPermission=true
                requestGoLive(false)
            }
        }, true)
    }


    /**
     * Only ever set to true, in the permission success callback; requestGoLive returns early until
     * then.
     */
    internal var hasPermission = false

    /**
     * setContentView must come before ButterKnife.bind and the findViewById calls, and binding
     * must come before PulseAnimator receives glowingLiveIndicator. The group key is read from the
     * intent first so later logging and standby use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component(this).component().inject(this)

        val intent = intent
        if (intent != null && intent.hasExtra("group_key_param")) {
            groupKey = intent.getStringExtra("group_key_param")
        }

        setContentView(R.layout.activity_artist_broadcast_2)

        findViewById<View>(R.id.actionbar_layout)!!.visibility=View.GONE

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        ButterKnife.bind(this)

        glowAnimation=PulseAnimator(glowingLiveIndicator)

        findViewById<View>(R.id.debug_stuff)!!.visibility=View.GONE

        requestPermissions()

        // Refreshes the net stats label now and then every 5,000 ms by reposting itself on the
        // shared handler; onPause clears it together with every other queued message on that
        // handler.
        handler.post(object:Runnable {
            override fun run() {
                netStats.text = NetworkStats.read(this@ArtistBroadcastActivity2).toString()
                handler.postDelayed(this, 5000)
            }
        })

        handler.postDelayed({observeLiveStreamState()}, 100)


        hideSystemUi()

        switchCameraButton.visibility=View.VISIBLE

        // The theme's post background colour at 70 percent alpha is used for the right bar, status
        // bar and bottom bar alike.
        val actionBackground = themeOfActivity(this@ArtistBroadcastActivity2).getColor("post_background").withAlpha(0.7f)
        val layout = findViewById<RelativeLayout>(R.id.right_bar)!!
        layout.backgroundColor = actionBackground
        updateStatusBar(actionBackground)
        setBottomBarColor(actionBackground)
    }

    /**
     * Shows the name of each live stream state type in pubnubState, and routes bandwidth readings
     * to updateConnectionStatus with errors going to onError, which ends the session.
     */
    private fun observeLiveStreamState() {
        compositeDisposable.addAll(liveStreamRepository.liveStreamStateSubject().subscribe(
            { state -> pubnubState.text = state.type.name  }
        ))

        addSubscription(bandwidthSubject.observe(), {Kb -> updateConnectionStatus(Kb, testingConnectionStatus, testingConnectionStatus2)}, ::onError)
    }

    private var wasInterrupted = false

    lateinit internal var glowAnimation: PulseAnimator

    internal var isStreaming: Boolean = false

    /**
     * Runs only for configuration changes the activity handles itself, keeping the orientation
     * overlay in step with rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateOrientationOverlay(newConfig)
    }

    /**
     * Releases the broadcaster and clears every queued retry and message; the two named
     * removeCallbacks calls are already covered by removeCallbacksAndMessages(null).
     */
    override fun onDestroy() {
        super.onDestroy()

        bandwidthDialog?.dismiss()
        bandwidthDialog = null

        broadcaster?.onActivityDestroy()

        handler.removeCallbacks(notifyGoLiveRetryAction)
        handler.removeCallbacks(goLiveRetryAction)
        handler.removeCallbacksAndMessages(null)

        viewModel.stopViewCounter()

    }

    /**
     * Leaving the screen always ends the session: retries, the ticker and the countdown are
     * cancelled, the broadcaster is paused and then stopped through stopBroadcasting, and the
     * in-flight flag is reset so the requestGoLive in onResume may fetch again. The camera views
     * are removed and setupCameraSurface inflates new ones on resume.
     */
    override fun onPause() {
        super.onPause()

        LogHub.warnLive(LOG_TAG, "ArtistBroadcast stopped by onPause")

        handler.removeCallbacks(goLiveRetryAction)
        handler.removeCallbacks(notifyGoLiveRetryAction)
        handler.removeCallbacksAndMessages(null)

        viewModel.stopViewCounter()
        sensorOrientationChecker.stopListening()

        standbyOverlay.removeCallbacks(standbyTimerTask)
        standbyOverlay.visibility=View.GONE

        standbyCountDown?.cancel()
        waitingPeriodForStandBy.visibility=View.GONE
        standbyCountDown = null


        broadcaster?.onActivityPause()

        stopBroadcasting()

        viewModel.unsubscribe()

        isFetchingStreamId=false

        findViewById<FrameLayout>(R.id.broadcast_surface_wrap)!!.removeAllViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards the result to permissionHelper, which is expected to call the ResultCallback
        // given in requestCameraPermissions.
        permissionHelper.onRequestPermissionsResult(null, this, requestCode, permissions, grantResults)
    }

    /**
     * Applies the overlay for the current configuration, then follows sensor orientation by
     * wrapping each value in a Configuration so updateOrientationOverlay handles both sources.
     * requestGoLive(false) prepares the broadcaster without broadcasting, and the camera surface
     * is inflated before broadcaster.onActivityResume.
     */
    override fun onResume() {
        super.onResume()

        LogHub.warnLive(LOG_TAG, "ArtistBroadcast View return from background")

        val resources = resources
        val newConfig = resources.configuration
        updateOrientationOverlay(newConfig)

        sensorOrientationChecker.startListening()
        addSubscription(
            sensorOrientationChecker.observeOrientation(), { orientation ->
                val configuration: Configuration = Configuration()
                configuration.orientation=orientation

                updateOrientationOverlay(configuration)
            }, ::onError
        )

        requestGoLive(false)

        setupCameraSurface()
        broadcaster?.onActivityResume()

        viewModel.subscribe()
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared before the dialog is built, so the "stream has ended" notice appears
        // once per interruption.
        if (wasInterrupted) {
            LogHub.warnLive(LOG_TAG, "ArtistBroadcast was interrupted by going to background")
            wasInterrupted = false
            val builder= AlertDialog.Builder(this)
            builder
            .setView(DialogHelper.createMessageView(this,"Live stream has ended","Your live stream was ended automatically when the app was closed"))
            .setPositiveButton(R.string.ok_button, null)
                .show()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    /**
     * Standby is offered only with a connection and a built broadcaster (applicationId set), and
     * is ignored while loading. The message depends on whether a group key exists and on the
     * notification preference, which defaults to true; group variants bold the group name.
     */
    @OnClick(R.id.camera_standby_button)
    fun onCameraStandbyButton() {
        LogHub.warnLive(LOG_TAG, "ArtistBroadcast go to stand by pressed")
        if(NetworkUtils.isConnected(this)&&applicationId!=null) {
            if (!isLoading) {
                val builder = AlertDialog.Builder(this)
                val pnOnSetting = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.prefs_pn_notification_option), true)

                val groupName = findGroupName(groupKey)

                val standbyMessage: CharSequence = if (groupKey == null && !pnOnSetting) {
                    getString(R.string.standby_description_with_option)
                } else if (groupKey == null && pnOnSetting) {
                    getString(R.string.standby_description)
                } else if (groupKey != null && !pnOnSetting) {
                    createBoldSpannable(getString(R.string.standby_description_with_option_group, groupName), groupName)
                } else if (groupKey != null && pnOnSetting) {
                    createBoldSpannable(getString(R.string.standby_description_group, groupName), groupName)
                } else {
                    getString(R.string.standby_description)
                }


                LogHub.warnLive(LOG_TAG, "ArtistBroadcast show you are going to standby popup -  group $groupName")

                // A one-element array so the dialog's checkbox lambda can change the value read
                // later by the standby button; it stays true when the preference is on because no
                // checkbox is shown then.
                val startedWithNotification = booleanArrayOf(true)

                val builder1 = builder
                    .setView(DialogHelper.createTextMessageView(this, getString(R.string.standby_title), standbyMessage))

                if (!pnOnSetting)
                    builder1.setMultiChoiceItems(arrayOf<CharSequence>("Send notification"), booleanArrayOf(true), { _, _, isChecked ->
                        startedWithNotification[0] = isChecked
                    })

                builder1.setPositiveButton(R.string.standby, { _, _ ->
                    enterStandbyRequest(groupKey, startedWithNotification[0])
                }).setNegativeButton(R.string.cancel_button, { _, _ -> })
                DialogHelper.showDialogWithSystemUi(this, builder1)
            } else {
                LogHub.warnLive(LOG_TAG, "ArtistBroadcast go to stand by press ignored, not ready")
            }
        } else {
            showSnackbarRes(R.string.standby_error_offline)
            Sentry.captureMessage(LOG_TAG + ": onCameraStandbyButton, is offline")
        }
    }

    /**
     * Limits are exclusive upper bounds, e.g. 127 gives POOR, 128 AVERAGE, 255 AVERAGE and 256
     * GOOD; each result is also logged.
     */
    fun getConnectionStatus(speedKBitsPerSecond: Long): ConnectionStatus {
        return when {
            speedKBitsPerSecond < POOR_KBPS_LIMIT -> {
                LogHub.eventLive("setConnectionStatus(Poor) : $speedKBitsPerSecond")
                ConnectionStatus.POOR
            }
            speedKBitsPerSecond < AVERAGE_KBPS_LIMIT -> {
                LogHub.eventLive("setConnectionStatus(Average) : $speedKBitsPerSecond")
                ConnectionStatus.AVERAGE
            }
            else -> {
                LogHub.eventLive("setConnectionStatus(Good) : $speedKBitsPerSecond")
                ConnectionStatus.GOOD
            }
        }
    }

    /**
     * The broadcaster screen does not react to live status changes of a player.
     */
    fun onLiveStatusChanged(liveNow: Boolean, streamId: String) {
        //Intentionally empty
    }

    override fun onPushNotification(pn: DeepLinkArguments) {
        //Intentionally empty
    }


    companion object {

        /**
         * Result extra key under which saveAndFinish returns the saved stream id.
         */
        val STREAM_ID_EXTRA = "livestream_id"

        val LOG_TAG = "LiveStreamArtist"

        val POOR_KBPS_LIMIT: Int = 128

        private val AVERAGE_KBPS_LIMIT: Int = 256

        /** The uplink speed (kbit/s) the bandwidth test must exceed; below it the connection is POOR. */
        val minUplinkSpeed: Int = POOR_KBPS_LIMIT

        /**
         * The group key is stored under "group_key_param", the extra onCreate reads; a null key is
         * stored as well and later reads back as null.
         */
        fun createIntent(activity: FragmentActivity, groupKey: String?): Intent {
            val intent = Intent(activity, ArtistBroadcastActivity2::class.java)
            intent.putExtra("group_key_param", groupKey)
            return intent
        }

        /**
         * Launches the activity for a result from the fragment, so the fragment's onActivityResult
         * receives the post-or-not outcome of saveAndFinish.
         */
        fun startFromFragment(groupKey: String?, fragment: Fragment, liveStreamRepository: LiveStreamRepository2) {
            val activity = fragment.requireActivity()
            start2(groupKey, activity, liveStreamRepository, { launchingActivity, key ->
                fragment.startActivityForResult(createIntent(launchingActivity, key), POOR_KBPS_LIMIT)
            })
        }

        private fun resetLiveStreamState(setBoolean: Boolean) {
        }

        /**
         * Refuses to continue offline with an error message; otherwise shows a progress dialog,
         * runs initLiveStream on the io scheduler and, on success on the main thread, dismisses
         * the dialog and calls the launch function with the activity and group key.
         */
        private fun start2(groupKey: String?, activity: FragmentActivity, liveStreamRepository: LiveStreamRepository2, function: (FragmentActivity, String?) -> Unit) {
            resetLiveStreamState(false)
            if (!NetworkUtils.isConnected(activity)) {
                ErrorPresenter(activity).showErrorMessage("Can't Live Stream without connection")
                LogHub.error("GO LIVE", "No internet connection")
                return
            }

            val progressDialog = DiscipleProgressDialog.newInstance(false)

            progressDialog.show(activity.supportFragmentManager, "progress")
            liveStreamRepository.initLiveStream().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe({ _ ->
                progressDialog.dismiss()
                function(activity, groupKey)
            })
        }
    }
}
