/*
 * Holds the state behind a video post's like and share options and runs their network calls.
 * configure sets the post id, fit mode and flag bits, then onPlayerSetUp or loadPost fetches the
 * Post, which toggleLike needs and replaces with the server's answer. Most repository calls run on
 * the io scheduler and report on the main thread to an attached PostOptionsDialogFragment, which
 * may be absent. The sharing choice is kept in sharingState and also written to localDataStorage.
 */
package app.player.inject

import app.api.cache.CacheStatus
import app.haptics.ImageCallback
import app.options.PostOptionsDialogFragment
import app.posts.feed.PostsFeedService
import app.client.core.data.source.repository.video.VideoRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.functions.Consumer
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.Post
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink

/**
 * tagColor is passed unchanged to every loadPost, reloadPost and loadPostReplies call.
 */
class PostVideoViewModel(
    val heptic: ImageCallback,
    private val localDataStorage: CacheStatus,
    private val videoRepository: VideoRepository,
    private val postsRepository: PostsFeedService,
    private val tagColor: Int
) : ViewModel() {

    /**
     * Stays 0 until configure runs, and loadPost does nothing for 0.
     */
    var postId: Long = 0
        private set
    var mode = VideoFitMode.Crop
        private set
    var post: Post? = null


    private var view: PostOptionsDialogFragment? = null
    val enabledState = MutableLiveData<Boolean>()
    val sharingState = MutableLiveData<Boolean>()
    /**
     * Bit set tested by hasFlag, and only replaced as a whole by configure.
     */
    private var flags: Int = 0


    /**
     * True when any bit of flag is set, e.g. flags 6 and flag 4 gives 6 and 4 = 4, so true, while
     * flag 8 gives 0, so false.
     */
    fun hasFlag(flag: Int): Boolean = (flags and flag) > 0

    val isFlagOneSet get() = hasFlag(1)
    val isFlagTwoSet get() = hasFlag(2)
    fun isFlagFourSet() = hasFlag(4)
    fun hasFlag32() = hasFlag(32)
    fun isFlagEightSet() = hasFlag(8)
    val isFlagSixteenSet get() = hasFlag(16)

    /**
     * Only negative ids count as unset, so the default 0 returns false.
     */
    fun isPostIdUnset(): Boolean = postId < 0


    /**
     * sharingState is reloaded from localDataStorage only on enabling; disabling leaves its last
     * value in place.
     */
    fun setEnabled(enabled: Boolean) {
        enabledState.setValue(enabled)
        if (enabled) {
            sharingState.setValue(localDataStorage.isEnabled)
        }
    }

    /**
     * Updates the observed state and writes the same choice to localDataStorage, whose isEnabled
     * setEnabled reads back.
     */
    fun enableSharing() {

        sharingState.setValue(true)
        localDataStorage.setFlag(true)
    }

    fun disableSharing() {

        sharingState.setValue(false)
        localDataStorage.setFlag(false)
    }

    /**
     * post must already be loaded, since the !! throws when it is null. The liked value picks
     * which repository call runs.
     */
    fun toggleLike() {
        if (post!!.liked) {
            postsRepository.loadPostReplies(post!!.id, tagColor)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // Either outcome ends the pending request on the view, but only a success
                    // replaces post and asks the view to redraw.
                    it.fold({
                        view?.onLikeRequestFinished()
                    }, {
                        view?.onLikeRequestFinished()
                        post = it
                        view?.onPostUpdated()
                    })
                }
        } else {
            postsRepository.reloadPost(post!!.id, tagColor)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    it.fold({
                        view?.onLikeRequestFinished()
                    }, {
                        view?.onLikeRequestFinished()
                        post = it
                        view?.onPostUpdated()
                        // Only this branch fires the haptic callback, after the updated post is
                        // shown.
                        heptic.onComplete()
                    })
                }, ThrowablePrinter)
        }
    }

    /**
     * Uses postId, not the loaded post, and sets no schedulers, so shareSuccess runs on whichever
     * thread the link stream emits on. Errors go to fatalError.
     */
    fun shareVideo(shareType: ShareTarget, shareSuccess: (String, ShareTarget, ShareLink) -> Unit) {
        postsRepository.createPostShareLink(postId.toString())
            .subscribe(ShareResultConsumer(shareSuccess, shareType), ::fatalError)
    }


    /**
     * Call before onPlayerSetUp or loadPost, which read postId.
     */
    fun configure(postId: Long, videoId: Long, mode: VideoFitMode, flags: Int) {
        this.postId = postId
        this.mode = mode
        this.flags = flags
    }


    /**
     * Called once the player is built: the post behind the like and share options is loaded if it
     * has not been yet.
     */
    fun onPlayerSetUp() {
        if (post == null) loadPost()
    }

    /**
     * Results arriving after detachView are dropped, since every callback goes through view?.
     */
    fun attachView(view: PostOptionsDialogFragment) {
        this.view = view
    }

    fun detachView() {
        view = null
    }


    // Errors passed here are deliberately ignored.
    private fun fatalError(throwable: Throwable?) {

    }


    /**
     * Inner so the success branch reads postId as it is when the link arrives. A failed result
     * goes to fatalError.
     */
    inner class ShareResultConsumer(private val shareSuccess: (String, ShareTarget, ShareLink) -> Unit, private val shareType: ShareTarget) : Consumer<Result<BasicError, ShareLink>> {
        override fun accept(result: Result<BasicError, ShareLink>) {
            result.fold({
                fatalError(it.exception)
            }, {
                shareSuccess(postId.toString(), shareType, it)
            })
        }
    }

    object ThrowablePrinter : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * Used as the error branch of loadPost's fold, printing the exception only when the BasicError
     * carries one.
     */
    object BasicErrorPrinter : (BasicError) -> Unit {
        override fun invoke(error: BasicError) {
            error.exception?.printStackTrace()
        }
    }


    /**
     * Ids of 0 or below start no request. Results are delivered on the main thread; stream errors
     * go to ThrowableLogger.
     */
    fun loadPost() {
        if (postId > 0) {
            postsRepository.loadPost(postId.toString(), tagColor)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({
                    it.fold(BasicErrorPrinter, {
                        post = it
                        // A non-shareable post is reported to the view before the general update.
                        if (!post!!.shareable) {
                            view?.onPostNotShareable()
                        }
                        view?.onPostUpdated()
                    })
                }, ThrowableLogger)
        }
    }
    object ThrowableLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            e.printStackTrace()
        }
    }
}
