/*
 * Starts playback on an attached VideoPlayerView from the metadata given to setMeta. If the
 * metadata already has a video URL, play builds the VideoChain directly. Otherwise it shows
 * buffering, fetches the chain on an IO thread and starts it on the main thread, and also forwards
 * window focus events to the view. reset detaches the view and disposes the subscriptions that
 * play started.
 */
package app.inject.video

import app.client.core.data.source.repository.video.VideoRepository
import app.bus.RxBus
import app.main.module.ui.WindowFocusEvent
import app.player.inject.ExoPlayerMovieMeta
import androidx.lifecycle.ViewModel
import uk.co.valroro.disciple.core.repository.video.model.entity.AdVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.UrlVideo
import uk.co.valroro.disciple.core.repository.video.model.entity.VideoChain
import uk.co.valroro.domain.video.VideoPlayerView

class VideoPlayerViewModel(
    private val videoRepository: VideoRepository
) : ViewModel() {

    private var meta: ExoPlayerMovieMeta? = null
    /**
     * Callbacks reach the view through safe calls, so once reset clears it they do nothing.
     */
    private var view: VideoPlayerView? = null
    /**
     * Holds the fetch and focus subscriptions from play so reset can dispose them together.
     */
    private var disposables: io.reactivex.disposables.CompositeDisposable? = io.reactivex.disposables.CompositeDisposable()

    fun setVideoPlayerView(view: VideoPlayerView) {
        this.view = view
    }

    fun reset() {
        view = null
        disposables?.clear()
        disposables = io.reactivex.disposables.CompositeDisposable()
    }

    fun setMeta(meta: ExoPlayerMovieMeta?) {
        this.meta = meta
    }

    fun play() {
        // A known URL skips the fetch, but the view must already be set, since view!! throws
        // otherwise. For example, a video with id 4 and a URL but no ad URL starts
        // VideoChain(null, UrlVideo(4, url)).
        if (meta?.video?.url != null) {
            view!!.start(
                VideoChain(
                    // if meta contains ad
                    if (meta!!.adVideo?.url != null) {
                        // The ad id must also be non-null; only the ad URL is checked above.
                        AdVideo(meta!!.adVideo?.id!!,meta!!.adVideo!!.url!!)
                    } else
                        null,

                    if (meta!!.video.url != null) {
                        UrlVideo(
                            meta!!.video.id,
                            meta!!.video.url!!
                        )
                    } else
                        null
                )
            )
        } else {
            view?.showBuffering()

            // With null meta nothing is fetched and the view stays buffering. Each call in this
            // branch adds another fetch and focus subscription until reset. A null result is
            // skipped, a failed result goes to PlaybackErrorLogger and a stream error goes to
            // ThrowableLogger.
            this.meta?.let { meta ->
                disposables?.addAll(
                        // fetch stream
                        videoRepository.getVideo(meta.video.id, meta.hasAd)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(
                                        { result -> result?.let { videoUrl ->
                                            videoUrl.fold(PlaybackErrorLogger.instance) {videoChain ->
                                                view?.start(videoChain)
                                            }
                                        }},
                                        ThrowableLogger.instance
                                ),

                        // subscribe on window focus change event
                        RxBus.EventBus.on(WindowFocusEvent::class.java)
                                .subscribe { windowFocusEvent ->
                                    view?.onWindowFocusChanged(windowFocusEvent.isFocused)
                                }
                )
            }
        }
    }

}
