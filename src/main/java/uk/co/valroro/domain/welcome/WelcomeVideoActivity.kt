/*
 * Plays a welcome video behind a continue button and lets VideoStreamViewModel decide which video
 * plays and where onboarding leads. onCreate injects dependencies and installs
 * ExoPlayerVODFragment2, passing the activity's own extras as the fragment's arguments. onStart
 * then attaches this activity as the VideoStreamView, using the stream flag and initial URL taken
 * from those extras. The view model answers through the show* callbacks, which either start the
 * fragment on a VideoChain or navigate to terms, an onboarding web view or login. createArgs
 * builds the bundle that this activity and its fragment read.
 */
package uk.co.valroro.domain.welcome

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import app.home.HomeActivity
import app.scope.ui.ComponentProvider
import app.scope.ui.ViewModelFactory
import app.player.inject.VideoFitMode
import app.inject.welcome.VideoStreamView
import app.inject.welcome.VideoStreamViewModel
import javax.inject.Inject
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache
import uk.co.valroro.disciple.core.repository.video.model.entity.Video
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.domain.player.ExoPlayerVODFragment2
import uk.co.valroro.gifting4women.R

class WelcomeVideoActivity : HomeActivity(), VideoStreamView {

    private lateinit var fragment: ExoPlayerVODFragment2

    private val backgroundResId = R.drawable.ref_welcome_signin_signup_image_background

    @Inject
    lateinit var videoCache: VideoCache

    /**
     * Built lazily on first use in onStart or on a click, both after injection in onCreate, so
     * videoCache is already set. The web view list is read once, when the view model is created.
     */
    private val viewModel: VideoStreamViewModel by lazy {

        ViewModelProviders.of(
            this,
            ViewModelFactory {
                VideoStreamViewModel(
                    videoCache,
                    localDataStorage,
                    appRepository,
                    appRepository.appRegistration().onboardingWebviews()
                )
            }).get(VideoStreamViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentProvider.from(this).appComponent
        appComponent.inject(this)
        setContentView(R.layout.fragment_welcome_getstarted_stream_video)

        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        fragment = ExoPlayerVODFragment2()
        // The fragment gets the same extras as the activity, including those written by
        // createArgs.
        fragment.arguments = intent.extras
        ft.replace(R.id.container, fragment, fragment.javaClass.name)
        ft.commit()

        val continueButton = findViewById<View>(R.id.btn_continue)!!
        continueButton.setOnClickListener { onContinueClicked() }
    }

    private fun onContinueClicked() {
        // The view model's decision comes back through showNoOnboarding, showOnboardingWebview or
        // showOnboardingWebviews.
        viewModel.checkOnboarding()
    }

    override fun onStart() {
        // Zero for both animations suppresses the transition.
        overridePendingTransition(0, 0)
        super.onStart()
        // The activity must be started with extras. The stream flag defaults to false when the key
        // is absent.
        val isStream = intent.extras?.getBoolean(WelcomeVideoActivity.STREAM_EXTRA, false)!!
        val initialUrl = intent.extras?.getString("initialUrl")
        // Attaching again on every onStart keeps the view model bound after the activity returns
        // from the background.
        viewModel.attachView(this, isStream, initialUrl)
    }

    override fun showLoading() {
        // The safe call leaves the view untouched if the layout has no welcome_image.
        findViewById<ImageView>(R.id.welcome_image)?.setImageDrawable(resources?.getDrawable(backgroundResId))
    }

    override fun showNoOnboarding() {
        navigationHandler.showLoginOrMagicLink(appRepository.appRegistration().loginUsingMagicLinks())
    }

    override fun showOnboardingWebview() {
        val onboarding = appRepository.appRegistration().legal()
        navigationHandler.showTermsPolicy(TermsPolicyActivity.LegalType.both, onboarding, true)
    }

    override fun showOnboardingWebviews() {
        // Expects at least one onboarding web view and always opens the first.
        val onboarding = appRepository.appRegistration().onboardingWebviews()!![0]
        navigationHandler.showOnboardingWeb(onboarding, 0, appRepository.appFeatures().registrationEnabled())
    }

    override fun showLiveStreamBanner(inLiveStream: Boolean, streamId: String) {

    }

    override fun showVideoUnavailable(video: Video) {
        // Every video callback wraps the single video in a VideoChain and restarts the fragment
        // with it.
        fragment.start(VideoChain(video))
    }

    override fun showVideo(video: Video) {
        fragment.start(VideoChain(video))
    }

    override fun showVideoWithState(video: Video, playing: Boolean) {
        fragment.start(VideoChain(video))
    }

    companion object {
        val STREAM_EXTRA = "STREAM"

        /**
         * The keys match the reads in onStart ("initialUrl" and STREAM_EXTRA). The fit mode is
         * stored by its enum name, and the close button is always hidden.
         */
        fun createArgs(url: String, mode: VideoFitMode, isStream: Boolean): Bundle {
            val args = Bundle()
            args.putInt("flags", 7)
            args.putString("initialUrl", url)
            args.putString("playerMode", mode.name)
            args.putBoolean(STREAM_EXTRA, isStream)
            args.putBoolean("hideCloseButton", true)
            return args
        }
    }
}
