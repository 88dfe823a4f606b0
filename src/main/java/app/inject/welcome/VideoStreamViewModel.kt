package app.inject.welcome

import androidx.lifecycle.ViewModel
import app.api.cache.CacheStatus
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.video.cache.VideoCache
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.service.config.dto.OnboardingWebviewDto

/**
 * ViewModel class containing all the methods needed to play the video stream
 * @param[videoCache] video cache
 * @param[localDataStorage] caching data cache
 * @param[appRepository] app repository
 * @param[onboardingWebviews] webview value [List]
 */
class VideoStreamViewModel(private val videoCache: VideoCache,
                           private val localDataStorage: CacheStatus,
                           private val appRepository: AppRepository,
                           private val onboardingWebviews: List<OnboardingWebviewDto>?): ViewModel() {

    var view: VideoStreamView? = null
    var streamUrl: String? = null

    /**
     * Function to play the stream
     */
    fun playStream() {

        // Throws if streamUrl is null, so attachView must have set a non-null URL before stream is
        // true.
        val urlVideo = UrlVideo(0L, streamUrl!!)

        val isCachingEnabled = localDataStorage.isEnabled

        // The three callbacks go to whatever view is attached when they fire; a null view drops
        // the result.
        videoCache.playWhenReady(isCachingEnabled, {
            view?.showVideo(it)
        }, { video, loading ->
            view?.showVideoWithState(video, loading)
        }, {
            view?.showVideoUnavailable(it)
        }, urlVideo)
    }

    /**
     * Function to show the onboarding webview
     */
    fun checkOnboarding() {
        appRepository.appRegistration().legal()?.let {
            // A null or empty url falls through to the webview list.
            if(it.onboarding != null && !it.onboarding!!.url.isNullOrEmpty()) {
                view?.showOnboardingWebview()
                return
            }
        }

        // Throws when onboardingWebviews is null; an empty list ends in showNoOnboarding.
        if (onboardingWebviews!!.isNotEmpty()) {
            view?.showOnboardingWebviews()
            return
        }

        view?.showNoOnboarding()
    }

    /**
     * Function to attach the view
     * @param[view] view to attach
     * @param[stream] flag if the stream will play
     * @param[streamUrl] URL
     */
    fun attachView(view: VideoStreamView, stream:Boolean, streamUrl: String?) {
        // View and URL are stored before playStream runs, since playStream reads both fields.
        this.view = view
        this.streamUrl = streamUrl

        if(stream) {
            view.showLoading()
            playStream()
        }
    }
}
