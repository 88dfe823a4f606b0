/*
 * Handles a like action on a wall item by reloading the post and pushing its metadata into the
 * item's social action model. likePost stops early when that model is missing or a like request is
 * already running, using the like-progress flag as a lock that is set before the request and
 * cleared once it ends. The liked flag chooses between loadPostFromLink and loadPost.
 */
package app.post.like

import androidx.lifecycle.MutableLiveData
import app.feed.post.WallItemVM
import app.feed.post.pushSocialActions
import app.message.MessagePresenter
import app.posts.feed.WallPostService as PostsRepository
import core.disposable.DisposableHost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class PostLikePresenter(
    private val requestTrash: DisposableHost,
    private val postRepository: PostsRepository,
    private val wallWidgetVM: WallItemVM,
    override val message: MutableLiveData<MessagePresenter.Message>
) : MessagePresenter {

    fun likePost(postId: String, liked: Boolean) {
        val socialVM = wallWidgetVM.socialActionVM
        if (socialVM == null) {
            showError(BasicError(errorMessage = "Missing social model"))
            return
        }
        // A repeated tap while the flag is set only posts a notice, so overlapping taps never
        // start a second request.
        if (socialVM.isLikeProgressVisible) {
            postMessage("Processing....")
            return
        }
        socialVM.setLikeProgressVisible(true)
        requestTrash.addDisposables((if (liked) {
            postRepository.loadPostFromLink(postId)
        } else {
            postRepository.loadPost(postId)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                it.onSuccess {
                    // Metadata is pushed to the social model before the loaded post replaces the
                    // item's post.
                    socialVM.pushSocialActions(it.metadata)
                    wallWidgetVM.post = it
                }
                // Cleared after any result, success or not; the stream-error branch below clears
                // it too, so the item does not stay locked.
                socialVM.setLikeProgressVisible(false)
            }, Consumer {
                it.onError {
                    socialVM.setLikeProgressVisible(false)
                }
            }))
    }
}
