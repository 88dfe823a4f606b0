/*
 * Shows a full-screen video in a child player fragment and reports playback events to analytics.
 * onViewCreated reads the launch arguments into a movie meta and flags. These values configure the
 * child player and are then passed to the view model. In onResume the view model receives this
 * fragment as its VideoPlayerView, and start and showBuffering forward to the child player.
 * Orientation and system UI flags are widened while the screen is shown and restored on pause and
 * when the view is destroyed.
 */
package uk.co.valroro.domain.video

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.actionbar.ActionBarSettings
import app.analytics.events.AnalyticsEvents
import posts.cache.PostCache
import app.client.core.data.source.repository.video.VideoRepository
import app.media.picker.PickerRequestCode
import app.player.inject.ExoPlayerMovieMeta
import app.player.inject.PlayerState2
import app.player.inject.VideoFitMode
import app.player.inject.VideoMeta
import app.inject.video.VideoPlayerViewModel
import app.ui.fragment.BaseFragment
import app.scope.ui.ComponentProvider
import app.scope.ui.Injector
import app.scope.ui.ViewModelFactory
import javax.inject.Inject
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.domain.music.player.service.MediaPlayerService3
import uk.co.valroro.domain.player.ExoPlayerVODFragment2
import uk.co.valroro.gifting4women.R

class VideoPlayerFragment2 : BaseFragment(), VideoPlayerView {
    companion object {

        /**
         * Builds the bundle that onViewCreated reads back, so each key here must match the key
         * read there.
         */
        fun createArguments(id: Long, hasAd: Boolean, postId: Long, liked: Boolean, callToActionEnabled: Boolean): Bundle {
            val args = Bundle()
            args.putLong("id", id)
            args.putBoolean("hasAd", hasAd)
            args.putLong("postId", postId)
            args.putBoolean("call_to_action_enabled", callToActionEnabled)
            args.putBoolean("liked", liked)
            return args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the lazy viewModel is first used, because its factory needs
        // videoRepository.
        Injector.of(this).component().inject(this)
    }

    @Inject
    lateinit var postTracker: AnalyticsEvents

    @Inject
    lateinit var videoRepository: VideoRepository

    @Inject
    lateinit var relatedVideoRepository: PostCache

    private lateinit var meta: ExoPlayerMovieMeta

    var playerFragment: ExoPlayerVODFragment2? = null
    var callToActionEnabled: Boolean? = null

    /**
     * Created on first access through a factory so the model gets the injected repository; it is
     * first used in onViewCreated.
     */
    private val viewModel: VideoPlayerViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory {
            VideoPlayerViewModel(videoRepository)
        }).get(VideoPlayerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets the screen follow the sensor while the player is shown; onDestroyView locks it back
        // to portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        return inflater.inflate(R.layout.activity_videoplayer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing id or postId falls back to -1 and missing booleans fall back to false, so
        // liked becomes false instead of keeping its true default.
        arguments?.let {
            val movieUrl = it.getString("videoUrl")
            val videoId = it.getLong("id", -1L)
            val hasAd = it.getBoolean("hasAd")
            val postId = it.getLong("postId", -1L)
            meta = ExoPlayerMovieMeta(hasAd, postId, VideoMeta(videoId, movieUrl))
            callToActionEnabled = it.getBoolean("call_to_action_enabled")
            liked = it.getBoolean("liked")
        }
        // Runs after the arguments are read, because the player's mask and liked value depend on
        // them.
        addPlayerFragment()
        hideSystemUi()
        viewModel.setMeta(meta)
    }

    override val bottomNavVisibility: Int = View.GONE


    override val actionBarConfig: ActionBarSettings?
        get() = null

    /**
     * Stays true only when there are no arguments; addPlayerFragment asserts that it is non-null.
     */
    var liked: Boolean? = true

    private fun addPlayerFragment() {
        childFragmentManager.beginTransaction().apply {
            // player feature flags: 0xa always, 32 added when call-to-action is enabled
            val mask = (if (callToActionEnabled == true) 32 else 0) or 0xa
            // The analytics listener is attached before the transaction is committed.
            playerFragment = ExoPlayerVODFragment2.newInstance(mask, VideoFitMode.Fit, null, -1L, meta.postId, liked!!, false).apply {
                setAnalyticsListener(playerListener)
            }
            // Replaces whatever is in the container, so running this again swaps the player
            // instead of stacking a second one.
            replace(R.id.container, playerFragment!!, playerFragment!!.javaClass.name)
            commit()
        }
    }

    /**
     * For ads the reported id is the ad video's id, or 0 when the meta has no ad video; the main
     * video id is sent in every case.
     */
    private val playerListener: ExoPlayerVODFragment2.AnalyticsListener = object : ExoPlayerVODFragment2.AnalyticsListener {
        override fun onVideoEnded(isAd: Boolean) {
            postTracker.trackVideoPlayFinish(meta.postId, if (isAd) meta.adVideo?.id ?: 0L else meta.video.id, meta.video.id, isAd)
        }

        override fun onVideoStarted(isAd: Boolean) {
            postTracker.trackVideoPlayStart(meta.postId, if (isAd) meta.adVideo?.id ?: 0L else meta.video.id, meta.video.id, isAd)
        }

        override fun onVideoClosed(isAd: Boolean, atPosition: Long) {
            // Integer division truncates, so a position of 12500 is reported as 12.
            postTracker.trackVideoPlayAbort(meta.postId, if (isAd) meta.adVideo?.id ?: 0L else meta.video.id, meta.video.id, isAd, atPosition / 1000)
        }
    }

    /**
     * Navigates up and consumes the press only when the child player's view model holds a post,
     * after putting that post's id in an Intent under the POST_UPDATED name; otherwise the base
     * class decides.
     */
    override fun handleBackPress(): Boolean =
        if (playerFragment!!.viewModel.post == null) {
            super.handleBackPress()
        } else {
            val i = Intent()
            val b = Bundle()
            b.putLong(PickerRequestCode.POST_UPDATED.name, playerFragment!!.viewModel.post!!.id.toLong())
            i.putExtras(b)
            findNavController().navigateUp()
            true
        }


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPause() {
        super.onPause()
        // Also replaces the immersive flags with the light status bar flag, so the following
        // screen gets normal system bars.
        viewModel.reset()
        activity?.window?.decorView?.apply { systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR }
    }

    /**
     * Paints the status bar black, binds this fragment as the player view, starts the media
     * service, then plays.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            val color = ContextCompat.getColor(requireActivity(), R.color.fixed_color_black)
            ComponentProvider.setStatusBarColor(it, color)
        }
        viewModel.setVideoPlayerView(this@VideoPlayerFragment2)
        startMediaPlayerService()
        viewModel.play()
    }

    /**
     * Reapplies the immersive flags each time the window regains focus; losing focus changes
     * nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) =
        if (hasFocus) hideSystemUi() else Unit

    private fun hideSystemUi() {
        activity?.window?.decorView?.apply {
            // Sticky immersive mode keeps the layout full-screen and stable when the user swipes
            // the bars in briefly.
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Both forward to the child player, which must already exist from onViewCreated.
     */
    override fun showBuffering() =
        playerFragment!!.showPlayerState(PlayerState2.Buffering)

    override fun start(videos: VideoChain) =
        playerFragment!!.start(videos)

    /**
     * Starts the service from the application with the video-player action; the trailing Unit
     * gives the expression a Unit type.
     */
    private fun startMediaPlayerService() =
        with(Intent(activity, MediaPlayerService3::class.java)) {
            action = MediaPlayerService3.videoPlayerAction()
            activity?.application?.startService(this)
            Unit
        }
}
