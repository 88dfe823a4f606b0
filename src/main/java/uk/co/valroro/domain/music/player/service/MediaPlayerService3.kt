/*
 * Plays one album track at a time on a single reused MediaPlayer and reports every change through
 * publishStatus. playTrack resets the player and prepares it asynchronously, and onPrepared starts
 * it. onCompletion calls skipToNext, which builds the next MusicAlbumTrack and calls playTrack
 * again, so an album plays through without outside calls. The prepared flag is shared by every
 * method: while it is false, the player is never asked for its position or duration. Bound clients
 * get the instance and the state subject through LocalBinder, and started intents and media keys
 * drive the same methods.
 */
package uk.co.valroro.domain.music.player.service

import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import android.view.KeyEvent
import app.logging.LogHub
import app.mediaplayer.notify.MusicNotifier
import app.music.playback.state.PlayerState
import app.player.PlayerSession
import io.reactivex.subjects.BehaviorSubject
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack
import v.a.a.i.a0.playback.MediaButtonController
import java.util.Random

/**
 * The music player service: plays an album's tracks with the platform MediaPlayer, publishes the
 * PlayerState that the player screen shows (statusSubject; PlayerViewModel polls refreshStatus), and
 * answers the notification's actions and the media buttons (Intent.ACTION_MEDIA_BUTTON).
 */
class MediaPlayerService3 : Service(), MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, AudioManager.OnAudioFocusChangeListener {

    @JvmField
    var presenter: PlayerSession? = null

    @JvmField
    var audioManager: MediaButtonController? = null

    /**
     * A BehaviorSubject hands each new subscriber the latest state at once, so a screen that binds
     * late still sees the current track.
     */
    val statusSubject: BehaviorSubject<PlayerState> = BehaviorSubject.create()

    var currentTrack: MusicAlbumTrack? = null
        private set

    private var player: MediaPlayer? = null
    /**
     * False from playTrack until onPrepared, after an error and after stopService.
     */
    private var prepared = false
    private var shuffleOn = false
    private var repeatOn = false
    /**
     * The track id and playing flag last posted to the notification; null means nothing has been
     * posted.
     */
    private var notified: Pair<String?, Boolean>? = null

    inner class LocalBinder : Binder() {
        val service: MediaPlayerService3
            get() = this@MediaPlayerService3
        val statusSubject: BehaviorSubject<PlayerState>
            get() = this@MediaPlayerService3.statusSubject
    }

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            playPauseAction -> if (isPlaying()) pausePlayback() else resumePlayback()
            nextAction -> skipToNext(false)
            previousAction -> skipToPrevious(false, false)
            closeAction, stopAction -> stopService()
            videoPlayerAction() -> pausePlayback()
            Intent.ACTION_MEDIA_BUTTON -> intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)?.let { onMediaButton(it) }
        }
        // With START_NOT_STICKY, a service killed by the system is not restarted with a null
        // intent.
        return START_NOT_STICKY
    }

    /** A media button's key, acted on when pressed (not again when released). */
    private fun onMediaButton(event: KeyEvent) {
        if (event.action != KeyEvent.ACTION_DOWN) return
        when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> if (isPlaying()) pausePlayback() else resumePlayback()
            KeyEvent.KEYCODE_MEDIA_PLAY -> resumePlayback()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> pausePlayback()
            KeyEvent.KEYCODE_MEDIA_NEXT -> skipToNext(false)
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> skipToPrevious(false, false)
            KeyEvent.KEYCODE_MEDIA_STOP -> stopService()
        }
    }

    /** Starts the track from its beginning (its downloaded file when there is one, else its address). */
    fun playTrack(track: MusicAlbumTrack) {
        currentTrack = track
        // Cleared first so that, until the new source is prepared, no method reads position or
        // duration from the player.
        prepared = false
        val mp = player ?: MediaPlayer().also {
            it.setOnPreparedListener(this)
            it.setOnCompletionListener(this)
            it.setOnErrorListener(this)
            it.setOnSeekCompleteListener(this)
            player = it
        }
        // reset returns the player to its idle state, the only one in which a new data source may
        // be set.
        mp.reset()
        audioManager?.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        try {
            track.prepareDataSource(this, mp)
            // prepareAsync returns at once; onPrepared or onError follows later.
            mp.prepareAsync()
        } catch (e: Exception) {
            // A source that cannot be set is only logged: prepared stays false, so the state
            // published next shows the track as loading.
            LogHub.error(TAG, "cannot play ${track.getRemoteUrl()}", e)
        }
        publishStatus()
    }

    override fun onPrepared(mp: MediaPlayer) {
        prepared = true
        mp.start()
        publishStatus()
    }

    /** The next track follows; after the last one playback stops unless repeat is on. */
    override fun onCompletion(mp: MediaPlayer) {
        skipToNext(repeatOn)
    }

    /** A seek ends after dragSeek returns; the new position is published then. */
    override fun onSeekComplete(mp: MediaPlayer) {
        publishStatus()
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        prepared = false
        publishStatus()
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards and no skip follows.
        return true
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Only a lasting or a short loss pauses; other changes, including gaining focus back,
        // leave playback as it is.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) pausePlayback()
    }

    /**
     * Asks the player only once prepared; with no player the answer is false.
     */
    fun isPlaying(): Boolean = prepared && player?.isPlaying == true

    /** Milliseconds played of the current track; 0 until it is prepared. */
    fun getElapsedTime(): Int = if (prepared) player!!.currentPosition else 0

    fun pausePlayback() {
        if (isPlaying()) player!!.pause()
        publishStatus()
    }

    fun resumePlayback() {
        // Only a prepared, paused player is started, and focus is asked for again first, as
        // playTrack does.
        if (prepared && !isPlaying()) {
            audioManager?.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            player!!.start()
        }
        publishStatus()
    }

    /** The seek bar's position, in milliseconds. */
    fun dragSeek(position: Int) {
        // Before preparation the seek is dropped, and the state is published anyway.
        if (prepared) player!!.seekTo(position)
        publishStatus()
    }

    /**
     * The album's next track (a random other one with shuffle on); past the last track it goes
     * back to the first when wrap is set, else playback stops there.
     */
    fun skipToNext(wrap: Boolean) {
        val track = currentTrack ?: return
        val count = track.albumTracks.size
        val next = when {
            // Shuffle adds between 1 and count-1 to the index, so the current track is never
            // picked: index 2 of 5 with nextInt giving 3 yields (2+1+3)%5 = 1.
            shuffleOn && count > 1 -> (track.index + 1 + random.nextInt(count - 1)) % count
            track.index + 1 < count -> track.index + 1
            // Without shuffle, index 4 of 5 has no next track, so wrap decides between track 0 and
            // stopping.
            wrap -> 0
            else -> {
                pausePlayback()
                return
            }
        }
        // Every skip builds a new MusicAlbumTrack over the same album and track list with the new
        // index.
        playTrack(MusicAlbumTrack(track.album, track.albumTracks, next))
    }

    /**
     * The album's previous track; restartCurrent, or more than three seconds played, starts the
     * current track again instead. Before the first track it goes to the last when wrap is set.
     */
    fun skipToPrevious(restartCurrent: Boolean, wrap: Boolean) {
        val track = currentTrack ?: return
        // At 4000 ms played the track restarts; at 2000 ms on track 3 it moves to track 2. Track 0
        // without wrap also restarts.
        if (restartCurrent || getElapsedTime() > RESTART_AFTER_MS || (track.index == 0 && !wrap)) {
            dragSeek(0)
            return
        }
        // Only reached with index 0 when wrap is set, which gives the last index, size - 1.
        val previous = if (track.index == 0) track.albumTracks.size - 1 else track.index - 1
        playTrack(MusicAlbumTrack(track.album, track.albumTracks, previous))
    }

    fun toggleShuffle() {
        shuffleOn = !shuffleOn
        publishStatus()
    }

    /** The repeat button's call: after the last track the album starts again, or no longer. */
    fun refreshQueue() {
        // Only flips the flag; onCompletion reads it when the next track ends.
        repeatOn = !repeatOn
        publishStatus()
    }

    fun refreshStatus() = publishStatus()

    /**
     * Publishes the current track's state. The times go out in milliseconds, the unit the player
     * view's seek bar and clocks read them in.
     */
    fun publishStatus() {
        val track = currentTrack ?: return
        // Before preparation the duration comes from the album's seconds times 1000, so a 180 s
        // track shows 180000 until the player reports its own.
        val duration = if (prepared) player!!.duration else track.currentAlbum.getDurationSeconds() * 1000
        val elapsed = getElapsedTime()
        // Progress is a whole percentage: 45000 of 180000 ms gives 25, and a zero duration gives
        // 0. remainingTime is whole seconds as text and never negative, so 180000 - 45000 gives
        // "135".
        statusSubject.onNext(PlayerState(
                isPlaying = isPlaying(),
                elapsedSeconds = elapsed,
                durationSeconds = duration,
                progress = if (duration > 0) elapsed * 100 / duration else 0,
                trackTitle = track.currentAlbum.title ?: "",
                albumTitle = track.album.title ?: "",
                secondaryText = track.album.metadata?.artistsNames ?: "",
                trackIndex = track.index,
                imageUrl = track.album.imageVersions?.images?.lastOrNull()?.baseUrl ?: "",
                remainingTime = ((duration - elapsed).coerceAtLeast(0) / 1000).toString(),
                elapsedMillis = elapsed.toLong(),
                isLoading = !prepared,
                isShuffleOn = shuffleOn,
                isRepeatOn = repeatOn,
                isMuted = false))
        notify(track, isPlaying())
    }

    /** The media notification shows the track and whether it plays; posted again only when either changes. */
    private fun notify(track: MusicAlbumTrack, playing: Boolean) {
        // Pair equality compares both parts, so the same track going from playing to paused posts
        // again.
        if (notified == track.id to playing) return
        notified = track.id to playing
        MusicNotifier.postMediaNotification(this, track.currentAlbum.title, track.album.title, playing,
                track.album.imageVersions?.images?.lastOrNull()?.baseUrl, true, true, true, true, false)
    }

    /** Stops playback, gives back the audio focus and ends the service. */
    fun stopService() {
        // Because the player is released and prepared cleared first, the published state shows the
        // track as stopped and loading.
        player?.release()
        player = null
        prepared = false
        audioManager?.abandonAudioFocus(this)
        publishStatus()
        MusicNotifier.cancelNotification(this)
        // Cleared so the next playTrack posts the notification again, even for the same track and
        // state.
        notified = null
        stopSelf()
    }

    override fun onDestroy() {
        // The player is released here too, for a service destroyed without stopService.
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "MediaPlayerService3"
        private const val RESTART_AFTER_MS = 3000
        private val random = Random()

        val action = "uk.co.valroro.gifting4women.music.START"
        val stopAction = "uk.co.valroro.gifting4women.music.STOP"
        val statusRefreshAction = "uk.co.valroro.gifting4women.music.STATUS_REFRESH"
        val playPauseAction = "uk.co.valroro.gifting4women.music.PLAY_PAUSE"
        val closeAction = "uk.co.valroro.gifting4women.music.CLOSE"
        val previousAction = "uk.co.valroro.gifting4women.music.PREVIOUS"
        val nextAction = "uk.co.valroro.gifting4women.music.NEXT"

        /** Sent when a video starts playing: the music pauses for it. */
        fun videoPlayerAction() = "uk.co.valroro.gifting4women.music.VIDEO_PLAYER"
    }
}
