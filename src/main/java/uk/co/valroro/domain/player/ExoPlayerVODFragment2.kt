/*
 * Plays a chain of videos one after another inside a fragment, and offers like, comment, share and
 * mute actions around the video through a view model. Arguments from newInstance are read in
 * onCreateView to build the chain and configure the view model. startPlayback builds a VideoPlayer
 * from the current video's format, then attaches it to the TextureView surface. Lifecycle
 * callbacks, pager visibility, surface availability, audio capability changes and scheduled
 * retries all route through releasePlayer and startPlayback. These share the player, currentVideo,
 * resumePosition and the pendingSetup flag, which stays true until a surface has been attached.
 * Player state callbacks advance the chain, loop it, close the activity or show the post options
 * overlay.
 */
package uk.co.valroro.domain.player

import android.app.Activity
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import butterknife.BindView
import butterknife.ButterKnife

import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

import com.google.android.exoplayer2.Format

import androidx.core.app.ShareCompat

import javax.inject.Inject

import kotlin.jvm.JvmField

import app.actionbar.ActionBarSettings
import app.analytics.events.TaplyticsHelper
import app.scope.ui.ViewModelFactory
import app.scope.ui.injector
import app.dialog.DialogPresenter
import app.api.cache.CacheStatus
import app.logging.LiveStreamLogger
import app.logging.LogHub
import app.posts.feed.PostsFeedService
import app.client.core.data.source.repository.video.VideoRepository
import app.ui.fragment.BaseFragment
import app.ui.fragment.checkOnline as runIfOnline
import app.haptics.ImageCallback
import app.dialog2.ActivityNavigationHandler
import app.dialog2.ShareHelper
import ui.style.ThemeStyle as ThemeProvider
import uk.co.valroro.gifting4women.R
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink
import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.Video
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.disciple.core.repository.video.model.value.VideoFormat
import uk.co.valroro.view.ExoTextureView

import app.options.PostOptionsDialogFragment
import app.player.inject.PostVideoViewModel
import app.player.inject.PlayerState2 as PlayerState
import app.player.inject.VideoFitMode as PlayerMode
import app.player.inject.ShareTarget as ShareType
import uk.co.valroro.widget.PlaybackControls
import uk.co.valroro.playback.BandwidthMeter
import uk.co.valroro.playback.HlsVideoSource
import uk.co.valroro.playback.Mp4VideoSource
import uk.co.valroro.playback.PlaybackError
import uk.co.valroro.playback.VideoPlayer

/**
 * Also acts as the view for PostVideoViewModel, which receives it in onResume through attachView
 * and drops it in onPause.
 */
class ExoPlayerVODFragment2 : BaseFragment(),
	PostOptionsDialogFragment {

	@Inject
	lateinit var videoRepository: VideoRepository

	@Inject
	lateinit var logger: LiveStreamLogger

	@Inject
	lateinit var localDataStorage: CacheStatus

	@Inject
	lateinit var postRepository: PostsFeedService

	@Inject
	lateinit var heptic: ImageCallback

	@Inject
	lateinit var taplyticsTracker: TaplyticsHelper

	/**
	 * Built on first access, so injection in onCreate must run before anything reads it; the
	 * factory also reads postTextColor at that moment.
	 */
	val viewModel: PostVideoViewModel by lazy {
		ViewModelProviders.of(this, ViewModelFactory {
			PostVideoViewModel(heptic, localDataStorage, videoRepository, postRepository, postTextColor)
		}).get(PostVideoViewModel::class.java)
	}
	// views
	@BindView(R.id.vod_buffering_progress)
	lateinit var bufferingProgress: ProgressBar

	@BindView(R.id.vod_close_button)
	lateinit var closeButton: View

	@BindView(R.id.vod_info_overlay)
	lateinit var infoOverlay: View

	@BindView(R.id.vod_like_button_img)
	lateinit var likeButtonImg: ImageView

	@BindView(R.id.vod_like_progress)
	lateinit var likeProgress: ProgressBar

	@BindView(R.id.vod_media_player_info)
	lateinit var mediaPlayerInfo: TextView

	@BindView(R.id.vod_mute_view)
	lateinit var muteView: AppCompatImageView

	@BindView(R.id.vod_post_video_divider)
	lateinit var postVideoDivider: View

	@BindView(R.id.vod_post_video_options_bottom)
	lateinit var postVideoOptionsBottom: View

	@BindView(R.id.vod_post_video_options_layout)
	lateinit var postVideoOptionsLayout: View

	@BindView(R.id.vod_root_view)
	lateinit var rootView: ViewGroup

	@BindView(R.id.vod_share_all_button)
	lateinit var shareAllButton: ImageView

	@BindView(R.id.vod_share_fb_button)
	lateinit var shareFbButton: ImageView

	@BindView(R.id.vod_share_label)
	lateinit var shareLabel: TextView

	/**
	 * Nullable because the layout may omit it; startPlayback attaches a surface through the
	 * texture branch only when this is null.
	 */
	@BindView(R.id.vod_surface_view)
	@JvmField
	var surfaceView: SurfaceView? = null

	@BindView(R.id.vod_texture_view)
	@JvmField
	var textureView: ExoTextureView? = null

	@BindView(R.id.vod_tweet_button)
	lateinit var tweetButton: ImageView

	@BindView(R.id.vod_video_comment_button)
	lateinit var videoCommentButton: LinearLayout

	@BindView(R.id.vod_video_controls_overlay)
	lateinit var videoControlsOverlay: View

	@BindView(R.id.vod_video_corner_like_button)
	lateinit var videoCornerLikeButton: TextView

	@BindView(R.id.vod_video_corner_like_image)
	lateinit var videoCornerLikeImage: ImageView

	@BindView(R.id.vod_video_frame)
	lateinit var videoFrame: AspectRatioFrameLayout

	@BindView(R.id.vod_video_like_button)
	lateinit var videoLikeButton: LinearLayout

	private var playbackControls: PlaybackControls? = null

	// video
	private var videoChain: VideoChain? = null
	/**
	 * Advanced when a video ends, so currentVideo always holds the item most recently taken from
	 * it.
	 */
	private var videoIterator: Iterator<Video>? = null
	/**
	 * Null when the chain is empty; startPlayback, onResume and reloadRunnable all do nothing with
	 * the player in that case.
	 */
	private var currentVideo: Video? = null

	// player
	private var playerState: Int = 1

	/**
	 * Null between releasePlayer and the next startPlayback, which builds a new one only when this
	 * is null.
	 */
	private var player: VideoPlayer? = null

	/**
	 * -1 means no saved position; startPlayback seeks only when it is above zero and then resets
	 * it to 0, and onDestroy reports it as the closing position.
	 */
	private var resumePosition = -1L
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment;
	 * retries and UI state updates are posted here.
	 */
	private val handler = Handler()
	/**
	 * Passed unchanged as the user agent argument to both video source types.
	 */
	private val userAgent = "User-Agent"

	/**
	 * Created in onCreate, and registered or unregistered only through requestAudioFocus and
	 * abandonAudioFocus.
	 */
	private var audioFocusHelper: com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver? = null
	/**
	 * Last capabilities value seen by audioFocusListener, compared to detect a real change.
	 */
	private var audioFocusState: com.google.android.exoplayer2.audio.AudioCapabilities? = null
	/**
	 * Guards against registering or unregistering the receiver twice.
	 */
	private var audioFocusRequested = false
	private var videoFormat: VideoFormat? = null

	// states
	private var hasError = false
	/**
	 * True while a player still needs a surface attached; set by onCreate, start, reloadRunnable
	 * and releasePlayer, and cleared only after startPlayback attaches the texture surface.
	 */
	private var pendingSetup = false
	private var hideCloseButton = false
	private var inViewPager = false

	/**
	 * Uses the theme's post_text colour when a context is available, otherwise the colour
	 * resource.
	 */
	private val postTextColor: Int by lazy {
		context?.let { ThemeProvider.themeOfContext(it) }?.getColor("post_text") ?: resources.getColor(R.color.post_text)
	}

	// callback listeners
	private var activity: Activity? = null
	private var analyticsListener: AnalyticsListener? = null

	/**
	 * Keeps the activity for building video sources, creating controls and finishing the screen
	 * when the chain ends.
	 */
	override fun onAttach(activity: Activity) {
		super.onAttach(activity)
		this.activity = activity
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The receiver is created before injection because it only needs the activity and the
		// listener object.
		audioFocusHelper = com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver(requireActivity(), audioFocusListener)
		pendingSetup = true
		// Must run here, before onCreateView, which uses videoRepository and the lazily built
		// viewModel.
		injector.component().inject(this)
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
					  ): View? {
		// Defaults to liked when there are no arguments or no liked key.
		var likeState = true
		arguments?.let {
			val flags = it.getInt("flags")
			// newInstance stores initialUrl only when it is non-null, so the key check yields null
			// otherwise.
			val initialUrl = if (it.containsKey("initialUrl")) it.getString("initialUrl") else null
			videoChain = videoRepository.getVideoChain(initialUrl)
			videoIterator = videoChain?.iterator()
			// takeIf leaves currentVideo null for an empty chain instead of letting next() throw.
			currentVideo = videoIterator?.takeIf { it.hasNext() }?.next()
			// Falls back to Fit when no mode was stored.
			val playerMode = PlayerMode.valueOf(it.getString("playerMode", PlayerMode.Fit.name))
			val postId = it.getLong("post_id")
			val id = it.getLong("id")
			hideCloseButton = it.getBoolean("hideCloseButton")
			inViewPager = it.getBoolean("IS_IN_VIEW_PAGER")
			likeState = it.getBoolean("liked", true)
			// Configures the view model before updateLikeState below reads its post and post id.
			viewModel.configure(postId, id, playerMode, flags)
		}
		val view = inflater.inflate(R.layout.fragment_exoplayer_vod, container, false)
		// Must bind before any of the lateinit views below are touched.
		ButterKnife.bind(this, view)

		closeButton.setOnClickListener {
			pauseAndHideControls()
			requireActivity().onBackPressed()
		}
		// Lets startPlayback be retried once the texture surface exists, because it cannot finish
		// before then.
		textureView?.surfaceTextureListener = surfaceListener
		// Starts the frame at a 16:9 ratio (1.778) until onVideoSizeChanged reports the real size;
		// it has an effect only in Fit mode.
		setAspectRatio(1.778f)

		videoLikeButton.setOnClickListener(likeClickListener)
		videoCornerLikeButton.setOnClickListener(likeClickListener)
		videoCornerLikeImage.setOnClickListener(likeClickListener)
		videoCommentButton.setOnClickListener(commentClickListener)

		shareAllButton.setOnClickListener(shareAllClickListener)
		shareFbButton.setOnClickListener(facebookClickListener)
		tweetButton.setOnClickListener(tweetClickListener)
		// Returns early without changes while the view model has no post loaded.
		updateLikeState(likeState)

		// Each non-null sharingState value is applied as the mute state through applyMute.
		viewModel.sharingState.observe(viewLifecycleOwner, object : Observer<Boolean?> {
			override fun onChanged(value: Boolean?) {
				if (value == null) return
				applyMute(value)
			}
		})
		// Each non-null enabledState value shows or hides the mute control.
		viewModel.enabledState.observe(viewLifecycleOwner, object : Observer<Boolean?> {
			override fun onChanged(value: Boolean?) {
				if (value == null) return
				setMuteFeatureEnabled(value)
			}
		})

		return view
	}

	override fun onDestroy() {
		super.onDestroy()
		// An ended video was already reported through onVideoEnded, so the close event is sent
		// only for other states, with the position saved by pausePlayback.
		if (playerState != 5 /* ended */) {
			analyticsListener?.onVideoClosed(currentVideo is AdVideo, resumePosition)
		}
	}

	override fun onPause() {
		super.onPause()
		// Releases the player and records the position before the view model loses its view.
		pausePlayback()
		viewModel.detachView()
	}

	override fun onResume() {
		super.onResume()
		viewModel.attachView(this)
		// Inside a pager, playback resumes only for the page the user can see.
		if (!inViewPager) resumePlayback()
		else if (inViewPager && userVisibleHint) resumePlayback()

		// resumePlayback does not build a player, so playback is started separately under the same
		// visibility rule.
		if (currentVideo != null && (!inViewPager || userVisibleHint)) this.startPlayback()
	}

	/**
	 * Acts only when inViewPager is set; outside a pager, onResume and onPause alone drive
	 * playback.
	 */
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		// if we are in a viewpager and are no longer visible, pause
		if (inViewPager && !isVisibleToUser) pausePlayback()
		if (inViewPager && isVisibleToUser) resumePlayback()
		// Requires isResumed so a page becoming visible before onResume does not start a player
		// early.
		if (inViewPager && isVisibleToUser && isResumed && currentVideo != null) startPlayback()
	}

	override val actionBarConfig: ActionBarSettings
		get() {
			val settings = ActionBarSettings.initStandard(false)
			settings.isToolBarEnabled = false
			return settings
		}

	override val bottomNavVisibility = View.GONE

	/**
	 * Reapplies the liked flag from the loaded post, if there is one.
	 */
	override fun syncLikeState() {
		viewModel.post?.let { updateLikeState(it.liked) }
	}

	override fun hideShareOptions() {
		postVideoDivider.visibility = View.GONE
		shareLabel.visibility = View.GONE
		postVideoOptionsBottom.visibility = View.GONE
	}

	/**
	 * Clears the flag set by likeClickListener so the next like tap is accepted.
	 */
	override fun resetLikeDebounce() {
		likeDebounced = false
	}

	private var likeDebounced = false

	private val tweetClickListener = View.OnClickListener { viewModel.shareVideo(ShareType.TWITTER, this::onShareSuccess) }

	private val facebookClickListener = View.OnClickListener { viewModel.shareVideo(ShareType.FACEBOOK, this::onShareSuccess) }

	/**
	 * Sharing runs only when online, but the tracking call below runs on every tap.
	 */
	private val shareAllClickListener = View.OnClickListener {
		runIfOnline { viewModel.shareVideo(ShareType.ALL, this::onShareSuccess) }

		// track
		taplyticsTracker.logSharePost()
	}

	/**
	 * Pushes the mute state to the player if one exists, stores it through localDataStorage, and
	 * marks the icon selected; that selected state decides what the next tap requests.
	 */
	fun applyMute(mute: Boolean) {
		player?.setMuted(mute)
		localDataStorage.setFlag(mute)
		muteView.isSelected = mute
	}

	/**
	 * A tap asks the view model for the opposite of the current selected state, and the result
	 * comes back through the sharingState observer into applyMute.
	 */
	fun setMuteFeatureEnabled(muteFeature: Boolean) {
		if (muteFeature) {
			muteView.visibility = View.VISIBLE
			muteView.setOnClickListener {
				if (!muteView.isSelected) {
					viewModel.enableSharing()
				}
				else {
					viewModel.disableSharing()
				}
			}
		}
		else {
			muteView.visibility = View.GONE
		}
	}

	/**
	 * Called with the link produced by shareVideo; the ALL branch requires the view model's post
	 * to be loaded.
	 */
	fun onShareSuccess(postId: String, shareType: ShareType, videoShareLink: ShareLink) {
		when (shareType) {
			ShareType.FACEBOOK -> {
				ShareDialog.show(
						this, ShareLinkContent.Builder()
								.setContentUrl(Uri.parse(videoShareLink.url))
								.build()

					   )
			}
			ShareType.TWITTER  -> {
				val build = ShareCompat.IntentBuilder.from(requireActivity())
				build.setText(videoShareLink.url)
				build.startChooser()
			}
			ShareType.ALL      -> ShareHelper().sharePost(viewModel.post!!, requireActivity(), videoShareLink)
		}
	}

	private val commentClickListener = View.OnClickListener {
		// Taps are ignored until a post is loaded.
		if (viewModel.post == null) return@OnClickListener
		val account = accountRepository.currentAccount()
		// Opens the comments only when the account's email is confirmed or confirmation is not
		// required; a null account falls through to the dialog.
		if (account?.isEmailConfirmedOrNotRequired(appRepository.appFeatures().isEmailConfirmationEnabled) == true) {
			ActivityNavigationHandler(requireActivity()).navigateToPostComments(viewModel.postId, false)
		}
		else {
			DialogPresenter.emailConfirmationDialog.show(account?.email, requireActivity().supportFragmentManager)
		}
	}

	/**
	 * Ignores taps while a like toggle is in flight or no post is loaded; the spinner shown here
	 * is hidden again by updateLikeState.
	 */
	private val likeClickListener = View.OnClickListener {
		if (likeDebounced || viewModel.post == null) {
			LogHub.warn("ExoPlayerFragment", "debounced")
			return@OnClickListener
		}
		likeDebounced = true
		likeProgress.visibility = View.VISIBLE
		likeButtonImg.visibility = View.GONE
		viewModel.toggleLike()
	}

	/**
	 * Satisfies the player's detailed listener with empty handlers.
	 */
	private val noOpPlayerListener = object : VideoPlayer.Listener {
		override fun onLoadStarted(
				format: Format,
				type: Int,
				startTimeUs: Long
								  ) = Unit

		override fun onDroppedFrames(
				count: Int,
				elapsedMs: Long,
				totalMs: Long
									) = Unit

		override fun onLoadCompleted(
				format: Format,
				type: Int,
				startTimeUs: Long
									) = Unit

		override fun onSeekCompleted(elapsedMs: Int, totalMs: Long) = Unit

		override fun onFrameRendered(
				sourceId: Int,
				length: Long,
				type: Int,
				trigger: Int,
				format: Format,
				startTimeMs: Long,
				endTimeMs: Long
									) = Unit

		override fun onDecoderInitialized(
				decoderName: String,
				initializedTimestampMs: Long,
				initializationDurationMs: Long
										 ) = Unit

		override fun onFrameProcessed(
				sourceId: Int,
				bytesLoaded: Long,
				type: Int,
				trigger: Int,
				format: Format,
				startTimeMs: Long,
				endTimeMs: Long,
				elapsedRealtimeMs: Long,
				durationMs: Long
									 ) = Unit
	}

	private val playerListener = object : VideoPlayer.EventListener {
		override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
			// Stored so onDestroy and updateLikeState can tell whether playback has ended.
			playerState = playbackState
			when (playbackState) {
				3 /* buffering */ -> {
					LogHub.warn("ExoPlayerFragment", "STATE_BUFFERING")
					showPlayerState(PlayerState.Buffering)
					// Buffering is a convenient point to refresh the like icon from the loaded
					// post.
					syncLikeState()
				}
				4 /* ready */     -> {
					LogHub.warn("ExoPlayerFragment", "STATE_READY")
					// Removes the post options and the dimmed background that the ended branch may
					// have shown.
					postVideoOptionsLayout.visibility = View.GONE
					videoControlsOverlay.setBackgroundColor(Color.TRANSPARENT)
					when {
						playWhenReady -> showPlayerState(PlayerState.Ready)
						else          -> showPlayerState(PlayerState.PlayerReady)
					}
				}
				5 /* ended */     -> {
					analyticsListener?.onVideoEnded(currentVideo is AdVideo)
					setLikeVisibility(View.GONE)
					LogHub.warn(TAG, "STATE_ENDED ")
					showPlayerState(PlayerState.Ready)
					// The next chained video plays first; with no next video, the isFlagFourSet
					// check seeks back to the start, a clear hasFlag32 closes the activity, and
					// otherwise the post options are shown over a dimmed overlay. For a chain of
					// an ad followed by a video, the ad ending moves to the video through
					// restartPlayback.
					if (videoIterator!!.hasNext()) {
						currentVideo = videoIterator!!.next()
						restartPlayback()
					}
					else if (viewModel.isFlagFourSet()) {
						player!!.seekTo(0)
					}
					else if (!viewModel.hasFlag32()) {
						activity?.finish()
					}
					else {
						// The options stay hidden when no post is loaded.
						postVideoOptionsLayout.visibility = if (viewModel.post == null) View.GONE else View.VISIBLE
						videoControlsOverlay.setBackgroundResource(R.color.fixed_color_black_opacity_60)
					}
				}
				// initializing the stream - pre buffering
				2 /* preparing */ -> {
					LogHub.warn("ExoPlayerFragment", "STATE_PREPARING")
					showPlayerState(PlayerState.Buffering)
				}
				else             -> {
				}
			}
		}

		override fun onError(e: Exception) {
			LogHub.error(TAG, "onError " + e.message)
			logger.logLiveStream("", "onError " + e.message)
			hasError = true
			val error = PlaybackError(e)
			LogHub.error(TAG, "onError: " + error.type.name)
			// Every type except ignore shows a state and schedules a reload after 5 seconds; only
			// userConnectivity keeps the current position, and the rest restart from 0.
			when (error.type) {
				PlaybackError.Type.streamError       -> {
					showPlayerState(PlayerState.StreamError)
					scheduleRetry(5, 0L)
				}
				PlaybackError.Type.userConnectivity  -> {
					showPlayerState(PlayerState.UserConnectivity)
					scheduleRetry(5, player!!.currentPosition())
				}
				PlaybackError.Type.ignore            -> {
				}
				PlaybackError.Type.generic,
				PlaybackError.Type.unknown  -> {
					showPlayerState(PlayerState.Error)
					scheduleRetry(5, 0L)
				}
				else                                 -> {
					showPlayerState(PlayerState.Error)
					scheduleRetry(5, 0L)
				}
			}
		}

		override fun onVideoSizeChanged(
				width: Int,
				height: Int,
				unappliedRotationDegrees: Int,
				pixelWidthHeightRatio: Float
									   ) {
			LogHub.warn(TAG, "onVideoSizeChanged: width:" + width + ", height:" + height + ", ratio:" + pixelWidthHeightRatio)
			// For example, 1280 by 720 gives 1.778; Fit mode applies it to the frame, and any
			// other mode crops the texture instead.
			val ratio = width.toFloat() / height.toFloat()
			when (viewModel.mode) {
				PlayerMode.Fit -> setAspectRatio(ratio)
				else           -> textureView?.applyCropMode(width.toFloat(), height.toFloat(), ExoTextureView.CropMode.START_END)
			}
		}
	}

	private val audioFocusListener = object : com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver.Listener {
		override fun onAudioCapabilitiesChanged(state: com.google.android.exoplayer2.audio.AudioCapabilities) {
			// With a player and a changed state, the position is saved and the player is rebuilt
			// so it picks up the new capabilities; an unchanged state only stops autoplay. Without
			// a player, nothing happens.
			val didChangeState = state != audioFocusState
			when {
				player != null && didChangeState -> {
					audioFocusState = state
					resumePosition = player!!.currentPosition()
					releasePlayer()
					startPlayback()
				}
				player != null                   -> {
					player!!.setPlayWhenReady(false)
				}
			}
		}
	}

	/**
	 * Does nothing when there is no video; setting pendingSetup covers the case where no player
	 * exists, so releasePlayer would not set it.
	 */
	private val reloadRunnable = Runnable {
		if (currentVideo == null) {
			return@Runnable
		}
		LogHub.warn(TAG, "Reloading...")
		pendingSetup = true
		restartPlayback()
	}

	private val surfaceListener = object : TextureView.SurfaceTextureListener {
		// Completes a startPlayback that was waiting for this texture.
		override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
			when (pendingSetup) {
				true -> startPlayback()
				false -> Unit
			}
		}

		override fun onSurfaceTextureSizeChanged(
				surface: SurfaceTexture,
				width: Int,
				height: Int
												) = Unit

		// Returning false means the TextureView does not release the SurfaceTexture itself.
		override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false

		override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
	}

	/**
	 * Replaces the whole chain and starts from its first item; an empty chain makes next() throw
	 * NoSuchElementException.
	 */
	fun start(videos: VideoChain) {
		videoChain = videos
		videoIterator = videoChain!!.iterator()
		currentVideo = videoIterator!!.next()
		pendingSetup = true
		startPlayback()
	}

	/**
	 * Has two stages. The first builds and prepares the player, then attaches the surface once the
	 * texture exists. The second always wires the controls and input handlers. An unsupported or
	 * missing format returns from the whole method, because run is inline. A finishing activity or
	 * detached fragment skips only the first stage.
	 */
	private fun startPlayback() {
		if (currentVideo != null && pendingSetup) {
			activity?.run {
				if (isFinishing || !this@ExoPlayerVODFragment2.isAdded) return@run
				if (player == null) {
					// Crop mode passes 2 and any other mode passes 1 to the MP4 source.
					val videoMode = when (viewModel.mode) {
						PlayerMode.Crop -> 2
						else            -> 1
					}
					videoFormat = currentVideo!!.videoFormat
					if (videoFormat == null) {
						showPlayerState(PlayerState.Error)
						return
					}
					val mediaSource = when (videoFormat!!) {
						VideoFormat.RemoteHls     -> HlsVideoSource(this, userAgent,
							currentVideo!!.uri.toString(), BandwidthMeter()
						)
						VideoFormat.Unknown       -> {
							showPlayerState(PlayerState.Error)
							return
						}
						VideoFormat.LocalMp4,
						VideoFormat.RemoteMp4     -> Mp4VideoSource(this, userAgent,
							currentVideo!!.uri, videoMode
						)
						else -> {
							showPlayerState(PlayerState.Error)
							return
						}
					}
					// The ad flag comes from the current video's type, and both listeners are set
					// once when the player is built.
					player = VideoPlayer(mediaSource, currentVideo is AdVideo)
					player!!.setEventListener(playerListener)
					player!!.setListener(noOpPlayerListener)
				}
				player!!.prepare()
				// When a surface view is bound, this branch attaches nothing, so pendingSetup
				// stays true.
				if (surfaceView != null) {
					surfaceView?.holder?.surface
				}
				else {
					val surfaceTexture = textureView?.surfaceTexture
					// the texture is not available before the surface listener reports it
					if (surfaceTexture != null) {
						val surface = Surface(surfaceTexture)
						player!!.setSurface(surface)
						player!!.setAutoPlay(true)
						// Restores the position saved by pausePlayback, a retry or an audio
						// change, then clears it so it is used only once.
						if (resumePosition > 0L) {
							player!!.seekTo(resumePosition)
							resumePosition = 0L
						}
						pendingSetup = false
						analyticsListener?.onVideoStarted(currentVideo is AdVideo)
					}
				}
			}
		}

		// Runs on every call, even when no player could be attached yet.
		viewModel.setEnabled(viewModel.isFlagOneSet)
		viewModel.onPlayerSetUp()
		// The controls are created once per fragment; hiding them also hides the close button.
		if (playbackControls == null) {
			playbackControls = PlaybackControls(activity, viewModel.isFlagSixteenSet, object : PlaybackControls.Hide {
				override fun onHidden() {
					closeButton.visibility = View.GONE
				}
			})
			playbackControls!!.setAnchorView(rootView)
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On API 28 and above, a released back key on the controls navigates up through the
			// nav host when one is found, and otherwise falls back to onBackPressed; every other
			// key is left unhandled.
			playbackControls?.addOnUnhandledKeyEventListener { _, event ->
				var handled = true
				when {
					event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP -> {
						when (val activity = activity) {
							is FragmentActivity -> {
								when (val navHostFragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)) {
									null -> activity.onBackPressed()
									else -> when (val navController = navHostFragment.findNavController()) {
										null -> activity.onBackPressed()
										else -> navController.navigateUp()
									}
								}
							}
						}
					}
					else                                                                         -> handled = false
				}
				handled
			}
		}
		// Starts hidden; the isFlagTwoSet check below may show it at once.
		playbackControls!!.setVisibility(View.INVISIBLE)
		rootView.setOnKeyListener { _, keyCode, event ->
			when {
				// Only the play/pause media key is forwarded to the controls; all other keys are
				// left unconsumed.
				keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> playbackControls!!.dispatchKeyEvent(event)
				else                                         -> false
			}
		}
		// Touch down toggles the controls and touch up counts as a click; every event is consumed.
		rootView.setOnTouchListener { view, event ->
			when {
				event.action == MotionEvent.ACTION_DOWN -> toggleControls()
				event.action == MotionEvent.ACTION_UP   -> view.performClick()
			}
			true
		}

		if (viewModel.isFlagTwoSet) {
			playbackControls!!.setVisibility(View.VISIBLE)
		}

		// Links the controls to the player only when one was built on this call or an earlier one.
		if (player != null) {
			playbackControls!!.setMediaPlayer(player!!.mediaPlayer())
			playbackControls!!.isEnabled = true
		}
	}

	/**
	 * Sets pendingSetup only when a player existed, so the next startPlayback rebuilds and
	 * reattaches it.
	 */
	private fun releasePlayer() {
		LogHub.warn(TAG, "Releasing Player")
		player?.let {
			it.release()
			player = null
			pendingSetup = true
		}
	}

	/**
	 * Counts reloads scheduled by scheduleRetry; once it reaches 5, further errors show the Error
	 * state instead of retrying.
	 */
	private var retryCount = 0

	private fun scheduleRetry(delay: Int, positionToStartFrom: Long) {
		// Stored even when no retry is scheduled.
		resumePosition = positionToStartFrom
		when {
			retryCount < 5 -> {
				// Removing the pending reload first keeps repeated errors from stacking reloads; a
				// delay of 5 becomes 5000 ms.
				handler.removeCallbacks(reloadRunnable)
				handler.postDelayed(reloadRunnable, delay * 1000L)
				retryCount++
			}
			else           -> showPlayerState(PlayerState.Error)
		}
	}

	/**
	 * Used when the current video changes or a retry fires, so the player is rebuilt for
	 * currentVideo.
	 */
	fun restartPlayback() {
		releasePlayer()
		startPlayback()
	}

	// utility

	fun setAnalyticsListener(analyticsListener: AnalyticsListener) {
		this.analyticsListener = analyticsListener
	}

	/**
	 * Ignored outside Fit mode, where onVideoSizeChanged crops the texture instead.
	 */
	private fun setAspectRatio(aspectRatio: Float) {
		if (viewModel.mode == PlayerMode.Fit) {
			videoFrame.setAspectRatio(aspectRatio)
		}
	}

	fun setLikeVisibility(visibility: Int) {
		videoCornerLikeButton.visibility = visibility
		videoCornerLikeImage.visibility = visibility
	}

	/**
	 * Does nothing without a post. A post that is not likeable hides every like control. When the
	 * post id is unset, the method returns before touching the spinner. Otherwise the spinner is
	 * replaced by the icon. An unliked post shows the corner like only while the options overlay
	 * is hidden and playback has not ended.
	 */
	fun updateLikeState(liked: Boolean) {
		if (viewModel.post == null) return
		if (viewModel.post != null && !viewModel.post!!.likeable) {
			likeProgress.visibility = View.GONE
			likeButtonImg.visibility = View.GONE
			setLikeVisibility(View.GONE)
			videoLikeButton.visibility = View.GONE
			return
		}
		if (viewModel.isPostIdUnset()) return

		likeProgress.visibility = View.GONE
		likeButtonImg.visibility = View.VISIBLE

		when {
			liked -> {
				setLikeVisibility(View.GONE)
				likeButtonImg.isSelected = true
			}
			else  -> {
				when {
					postVideoOptionsLayout.visibility == View.VISIBLE -> setLikeVisibility(View.GONE)
					playerState != 5 /* ended */                     -> setLikeVisibility(View.VISIBLE)
				}
				likeButtonImg.isSelected = false
			}
		}
	}

	/**
	 * Does nothing until both a player and controls exist; the close button reappears only when
	 * hideCloseButton is false.
	 */
	private fun toggleControls() {
		when {
			player != null && playbackControls != null -> {
				playbackControls!!.apply {
					when {
						isShowing() -> {
							hide()
							closeButton.visibility = View.GONE
						}
						else        -> {
							show()
							if (!hideCloseButton) closeButton.visibility = View.VISIBLE
						}
					}
				}
			}
		}
	}

	/**
	 * Only hides the controls and the close button if they are showing; it makes no player calls.
	 */
	private fun pauseAndHideControls() {
		if (playbackControls != null && playbackControls!!.isShowing()) {
			playbackControls!!.hide()
			closeButton.visibility = View.GONE
		}
	}

	// playback / audio focus

	fun requestAudioFocus() {
		// Registers the audio capabilities receiver only once per request.
		when {
			!audioFocusRequested -> {
				audioFocusHelper!!.register()
				audioFocusRequested = true
			}
		}
	}

	fun abandonAudioFocus() {
		// Unregisters only if a matching register happened.
		when {
			audioFocusRequested -> {
				audioFocusHelper!!.unregister()
				audioFocusRequested = false
			}
		}
	}

	fun pausePlayback() {
		// Reads the position before releasePlayer clears the player, so the next start can seek
		// back to it.
		player?.let { resumePosition = it.currentPosition() }
		abandonAudioFocus()
		releasePlayer()
		// Cancels a pending retry so it cannot rebuild the player after the pause.
		handler.removeCallbacks(reloadRunnable)
		clearDisposables()
		pauseAndHideControls()
	}

	fun resumePlayback() {
		requestAudioFocus()
		// Does not start the player; onResume and setUserVisibleHint call startPlayback after
		// this.
		viewModel.loadPost()
	}

	fun showPlayerState(playerUi: PlayerState) {
		LogHub.warn(TAG, "PLAYER_STATE: ${playerUi.name}")
		// Posting to the handler lets player callbacks request UI changes; PlayerReady only
		// reveals the video views and leaves the overlay as it was.
		handler.post {
			when (playerUi) {
				PlayerState.Ready          -> {
					infoOverlay.visibility = View.GONE
					mediaPlayerInfo.visibility = View.GONE
					bufferingProgress.visibility = View.GONE
					surfaceView?.visibility = View.VISIBLE
					textureView?.visibility = View.VISIBLE
				}
				PlayerState.PlayerReady    -> {
					surfaceView?.visibility = View.VISIBLE
					textureView?.visibility = View.VISIBLE
				}
				PlayerState.Buffering      -> {
					infoOverlay.visibility = View.VISIBLE
					bufferingProgress.visibility = View.VISIBLE
					mediaPlayerInfo.visibility = View.VISIBLE
					mediaPlayerInfo.setText(R.string.livestream_status_buffering)
				}
				PlayerState.Error          -> {
					bufferingProgress.visibility = View.GONE
					infoOverlay.visibility = View.VISIBLE
					mediaPlayerInfo.visibility = View.VISIBLE
					mediaPlayerInfo.setText(R.string.error_video_player_failed)
				}
				PlayerState.StreamError    -> {
					infoOverlay.visibility = View.VISIBLE
					bufferingProgress.visibility = View.VISIBLE
					mediaPlayerInfo.visibility = View.VISIBLE
					mediaPlayerInfo.setText(R.string.livestream_status_server_or_artist_issue_retrying)
				}
				PlayerState.UserConnectivity -> {
					infoOverlay.visibility = View.VISIBLE
					bufferingProgress.visibility = View.VISIBLE
					mediaPlayerInfo.visibility = View.VISIBLE
					mediaPlayerInfo.setText(R.string.error_message_network_desc)
				}
				else                       -> return@post
			}
		}
	}

	companion object {
		private val TAG = ExoPlayerVODFragment2::class.java.simpleName

		/**
		 * id and postId must be non-null or the !! throws.
		 */
		fun newInstance(
				flags: Int,
				playerMode: PlayerMode,
				initialUrl: String?,
				id: Long?,
				postId: Long?,
				liked: Boolean,
				inViewPager: Boolean
					   ): ExoPlayerVODFragment2 {
			val args = Bundle().apply {
				putLong("id", id!!)
				putInt("flags", flags)
				putLong("post_id", postId!!)
				putBoolean("IS_IN_VIEW_PAGER", inViewPager)
				putBoolean("liked", liked)
				// Omitted when null, matching the containsKey check in onCreateView.
				if (initialUrl != null) putString("initialUrl", initialUrl)
				putString("playerMode", playerMode.name)
			}
			return ExoPlayerVODFragment2().apply { arguments = args }
		}
	}

	/**
	 * Each callback receives isAd from whether currentVideo is an AdVideo at that moment.
	 */
	interface AnalyticsListener {
		fun onVideoStarted(isAd: Boolean)
		fun onVideoEnded(isAd: Boolean)
		fun onVideoClosed(isAd: Boolean, fromPosition: Long)
	}
}
