package app.inject.welcome

import uk.co.valroro.disciple.core.repository.video.model.entity.Video

/**
 * View class to display the video stream
 */
interface VideoStreamView {

    /**
     * Shows loading screen
     */
    fun showLoading()

    /**
     * Shows webview
     */
    fun showOnboardingWebviews()

    /**
     * Displays video
     */
    fun showVideo(urlVideo: Video)

    /**
     * Displays no onboarding step
     */
    fun showNoOnboarding()

    /**
     * Displays onboarding webview
     */
    fun showOnboardingWebview()

    /**
     * Displays video unavailable
     */
    fun showVideoUnavailable(urlVideo: Video)

    /**
     * Displays video and state
     * @param[urlVideo] the video
     * @param[loading] loading state
     */
    fun showVideoWithState(urlVideo: Video, loading: Boolean)
}
