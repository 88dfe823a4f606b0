/*
 * Switches a post's notification block on or off through the posts repository, then reports the
 * outcome to the user. The request runs on the io scheduler, its result is handled on the main
 * thread, and the subscription is registered with the DisposableHost. Only a successful result
 * posts a message, using the unmute or mute string resource; failures show nothing.
 */
package app.post.action

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.message.MessagePresenter
import app.posts.feed.WallPostService as PostsRepository
import core.disposable.DisposableHost
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.gifting4women.R

class PostNotificationUpdatePresenter(
    private val context: Context,
    private val requestTrash: DisposableHost,
    private val postsRepository: PostsRepository,
    override val message: MutableLiveData<MessagePresenter.Message>
) : MessagePresenter {

    fun updateNotificationBlock(postId: String, muted: Boolean?) {
        // Only an explicit true counts as muted, so both false and null take the create branch and
        // block notifications.
        requestTrash.addDisposables(if (muted == true) {
            postsRepository.deletePostNotificationBlock(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    it.onSuccess {
                        postMessage(context.getString(R.string.success_unmute))
                    }
                }, Consumer {
                    // Errors from either request are consumed without a message or any other
                    // change.
                    it.onError { }
                })
        } else {
            postsRepository.createPostNotificationBlock(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    it.onSuccess {
                        postMessage(context.getString(R.string.success_mute))
                    }
                }, Consumer {
                    it.onError { }
                })
        })
    }
}
