/*
 * Requests a share link for a post and passes the resulting ShareLink to the caller's callback.
 * The share-progress flag on socialModel stops overlapping requests. The subscription is
 * registered with requestTrash so its owner can dispose it. Without a socialModel it shows an
 * error and makes no request.
 */
package app.post.action

import app.message.MessagePresenter
import app.posts.feed.WallPostService as PostsRepository
import app.social.state.SocialStateController
import core.disposable.DisposableHost
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.entity.ShareLink

class ShareLinkAction(private val requestTrash: DisposableHost, private val postRepository: PostsRepository, private val socialModel: SocialStateController?, override val message: MutableLiveData<MessagePresenter.Message>) :
    MessagePresenter {

    fun shareLink(postId: String, onShareLink: (link: ShareLink) -> Unit) {
        if (socialModel != null) {
            // While a request is pending, a repeat tap only shows a message and starts no second
            // request.
            if (socialModel.isShareProgressVisible) {
                showStyledText("Processing....", MessagePresenter.MessageStyle.REGULAR)
            } else {
                // The flag is set before subscribing, so taps made before the result arrives are
                // rejected.
                socialModel.setShareProgressVisible(true)
                requestTrash.addDisposables(
                    postRepository
                        .createShareLink(postId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer {
                            it.onSuccess(onShareLink)
                            // The flag is cleared after onSuccess returns, so the callback runs
                            // while progress still shows as visible.
                            socialModel.setShareProgressVisible(false)
                        }, Consumer {
                            it.onError {  socialModel.setShareProgressVisible(false) }
                        }))
            }
        } else {
            showError(BasicError(errorMessage="Missing social model"))
        }
    }
}
