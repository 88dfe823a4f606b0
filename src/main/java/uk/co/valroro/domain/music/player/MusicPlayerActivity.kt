/*
 * Hosts the music player screen by inflating the player layout into the shared main container and
 * starting MediaPlayerService3. Unless the view model already holds a service, the activity also
 * binds to it, and bindPlayer hands the service and its status subject to both MusicPlayerView and
 * PlayerViewModel. The playback source comes from the intent extras written by createArguments.
 * The view model's state LiveData drives the view, with polling started on resume and release
 * called on pause. At destroy the view model's subscription is disposed and the connection is
 * unbound. Every touch is first offered to a gesture detector before normal dispatch.
 */
package uk.co.valroro.domain.music.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.actionbar.ActionBarSettings
import app.actionbar.SearchIconMode
import app.scope.ui.ViewModelFactory
import app.home.HomeActivity
import app.mediaplayer.notify.MusicPlayerView
import v.a.a.i.a0.playback.PlayerViewModel
import app.music.playback.state.PlayerState
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import uk.co.valroro.domain.music.player.service.MediaPlayerService3
import uk.co.valroro.gifting4women.R

class MusicPlayerActivity : HomeActivity(), GestureDetector.OnGestureListener {

    /**
     * Set only in onServiceConnected, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinder: MediaPlayerService3.LocalBinder
    private var playerView: MusicPlayerView? = null
    /** The connection this activity bound, unbound at destroy; null when it bound none. */
    private var serviceConnection: ServiceConnection? = null

    companion object {
        public val trackFolderKey = "TRACK_FOLDER"
        val albumTrackKey = "ALBUM_TRACK"
        val stopOnHideKey = "stopOnHide"
        val minimalControlsKey = "minimalControls"

        /**
         * The keys match those onCreate reads from the intent extras. Album and track may be null,
         * and null entries read back as null.
         */
        fun createArguments(
            album: MusicAlbum?,
            track: MusicAlbumTrack?,
            stopOnHide: Boolean,
            minimalControls: Boolean
        ): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(stopOnHideKey, stopOnHide)
            bundle.putBoolean(minimalControlsKey, minimalControls)
            bundle.putParcelable(albumTrackKey, track)
            bundle.putParcelable(trackFolderKey, album)
            return bundle
        }
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory { PlayerViewModel() })
            .get(PlayerViewModel::class.java)
    }

    /**
     * Called from onServiceConnected, which Android delivers on the main thread after onCreate has
     * returned. It is also called in onCreate when the view model already holds a service. A null
     * playerView only skips handing the service to the view.
     */
    fun bindPlayer(service: MediaPlayerService3, state: BehaviorSubject<PlayerState>) {

        playerView?.setMediaService(service)
        viewModel.bind(service, state)
    }

    fun bindMediaService(serviceConnection: ServiceConnection) {
        val bindIntent = Intent(this, MediaPlayerService3::class.java)
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        // Kept so that onDestroy can unbind this exact connection.
        this.serviceConnection = serviceConnection
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // When the detector returns true the event is consumed and the views never receive it.
        if (mDetector.onTouchEvent(ev)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back always closes this screen rather than going through the base activity's handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared main layout is set first, and the player layout is then inflated into its
        // container so the player views sit inside it.
        setContentView(R.layout.activity_main)

        val container = findViewById<ViewGroup>(R.id.container)

        LayoutInflater.from(this).inflate(R.layout.activity_music_player, container, true)

        mediaHelper.attach(this)

        mediaHelper.configureToolbar(this, ActionBarSettings.BlankSettings().apply { initStandard(false,
            leftIconMode = LeftIconMode.BACK, searchIconMode = SearchIconMode.NONE
        ) })

        val intent = Intent(applicationContext, MediaPlayerService3::class.java)
        // The service is started as well as bound, so it keeps running after this activity unbinds
        // until something stops it.
        startService(intent)
        val containerId = R.id.media_player_container
        val playerContainer = findViewById<View>(containerId)

        // getIntent() is spelled out because the local intent above shadows the activity's intent
        // property.
        val extras = getIntent().extras
        if (extras != null) {
            val album = extras.getParcelable<MusicAlbum>(trackFolderKey)
            val track = extras.getParcelable<MusicAlbumTrack>(albumTrackKey)
            val stopOnHide = extras.getBoolean(stopOnHideKey)
            // Absent booleans read as false.
            val minimalControls = extras.getBoolean(minimalControlsKey)

            viewModel.setPlaybackSource(album, track, stopOnHide, minimalControls)
        }

        // A null service means no earlier binding survived in the view model, and the service is
        // then bound unless the extras set dont_start_service to true. Otherwise the existing
        // service is reused: extras trigger a track sync, and playback is reset in either case.
        if (viewModel.service == null) {
            if (extras == null || !extras.getBoolean("dont_start_service")) {
                bindMediaService(object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName, service: IBinder) {
                        // The cast holds only for the service's own LocalBinder, and any other
                        // binder throws ClassCastException.
                        mBinder = service as MediaPlayerService3.LocalBinder
                        bindPlayer(mBinder.service, mBinder.statusSubject)
                    }

                    // Only a toast is shown here.
                    override fun onServiceDisconnected(name: ComponentName) {
                        Toast.makeText(
                            this@MusicPlayerActivity,
                            R.string.error_message_start_media_player,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
            }
        } else {

            if (getIntent().extras != null) {
                viewModel.syncTrack()
            }
            viewModel.resetPlayback()
        }

        // Created before any connection callback can arrive, so bindPlayer finds the view when
        // called from onServiceConnected.
        playerView = MusicPlayerView(this, playerContainer)
        // A view model kept across a configuration change hands its service to the new view and
        // follows its state again, which the destroyed screen stopped following.
        viewModel.service?.let { bindPlayer(it, it.statusSubject) }

        // Bound to the activity lifecycle. playerView is non-null here because it is assigned just
        // above, and null states are skipped.
        viewModel.state.observe(this, Observer {
            it?.let {
                playerView!!.bindPlaybackState(
                    it.isPlaying,
                    it.elapsedSeconds,
                    it.durationSeconds,
                    it.progress,
                    it.trackTitle,
                    it.albumTitle,
                    it.secondaryText,
                    it.trackIndex,
                    it.imageUrl,
                    it.remainingTime,
                    it.elapsedMillis.toString(),
                    it.isLoading,
                    it.isLoading,
                    it.isShuffleOn,
                    it.isRepeatOn,
                    it.isMuted
                )
            }
        })

        // Assigned last in onCreate. dispatchTouchEvent reads it, so no touch may be dispatched
        // before this line runs.
        mDetector = GestureDetectorCompat(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model's subscription is disposed, then the connection is unbound only if this
        // instance bound one.
        viewModel.disposeSubscription()
        serviceConnection?.let { unbindService(it) }
    }

    override fun onPause() {
        super.onPause()
        // release runs on every pause, pairing with resetPlayback and startPolling on every
        // resume.
        viewModel.release()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resetPlayback()
        viewModel.startPolling()

        val filter = IntentFilter().apply {
            addAction(MediaPlayerService3.stopAction)
            addAction(MediaPlayerService3.statusRefreshAction)
        }
    }

    private lateinit var mDetector: GestureDetectorCompat
    /**
     * Every gesture callback returns false or does nothing, so touches pass on to normal dispatch.
     */
    override fun onDown(e: MotionEvent) = false
    override fun onShowPress(e: MotionEvent) {}
    override fun onSingleTapUp(e: MotionEvent) = false
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = false
    override fun onLongPress(e: MotionEvent) {}
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = false
}
