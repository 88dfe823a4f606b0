/*
 * Deletes a comment through the repository on the io scheduler and handles the result on the main
 * thread. The result is folded. On the failure side an error is shown only when the network is
 * unavailable. On success a confirmation message is posted and then the caller's success callback
 * runs.
 */
package app.comment.action

import android.app.Activity
import android.content.Context
import app.comments.model.CommentsRepository
import app.mediaplayer.notify.ErrorPresenter
import app.message.MessagePresenter
import androidx.lifecycle.MutableLiveData
import app.network.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.gifting4women.R

class DeleteCommentHandler(
    val context: Context,
    private val commentsRepositoryV2: CommentsRepository,
    override val message: MutableLiveData<MessagePresenter.Message>
) : MessagePresenter {

    fun deleteComment(
        commentId: String,
        success: () -> Unit
    )
    {
        commentsRepositoryV2.deleteComment(commentId)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                result!!.fold({
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        // context must be an Activity here, or the cast throws.
                        ErrorPresenter(context as Activity).showError()
                    }
                }, {
                    postMessage(context.getString(R.string.delete_comment_confirmation))
                    // Runs only on the success side, after the confirmation is posted.
                    success.invoke()
                })
            }
    }

    override fun showNoConnection() = showResource(R.string.no_internet_connection)

    override fun postMessage(text: String, style: MessagePresenter.MessageStyle) = showStyledText(text, style)
}
