/*
 * Opens a report dialog for one post. When its action is clicked, the typed reason and the post id
 * go through the repository's getReplies call on the io scheduler, and the result is handled on
 * the main thread. While the request runs the dialog shows progress, and it shows content again
 * when any result arrives. On failure an error is shown only if offline; on success the dialog is
 * dismissed and a confirmation is posted.
 */
package app.comment.action

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.comments.model.CommentsRepository
import app.mediaplayer.notify.ErrorPresenter
import app.message.MessagePresenter
import androidx.lifecycle.MutableLiveData
import app.network.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.dialog.DiscipleDialogFragment
import uk.co.valroro.gifting4women.R

class ReportCommentHandler(
    val context: Context,
    val commentsRepositoryV2: CommentsRepository,
    override val message: MutableLiveData<MessagePresenter.Message>
) : MessagePresenter {

    fun reportComment(
        postId: String
    ) {
        val dialog = DiscipleDialogFragment.newInstance(
            context.resources.getString(R.string.report_comment_title),
            context.resources.getString(R.string.report_comment_msg),
            context.resources.getString(R.string.report),
            hintText = context.resources.getString(R.string.post_report_text_hint),
            activity = context as FragmentActivity
        )

        dialog.setActionListener(View.OnClickListener {
            // Progress is shown before the request starts; showContent in the result handler
            // undoes it for both outcomes.
            dialog.showProgress()
            commentsRepositoryV2.getReplies(
                dialog.getReportReason(), postId
            )!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    dialog.showContent()
                    // On the failure side the dialog is not dismissed, so it stays open with its
                    // reason for another try.
                    result!!.fold({
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            ErrorPresenter(context as Activity).showError()
                        }
                    }, {
                        dialog.dismiss()
                        postMessage(context.getString(R.string.report_post_confirmation))
                    })
                }
        })
    }

    override fun showNoConnection() = showResource(R.string.no_internet_connection)

    override fun postMessage(text: String, style: MessagePresenter.MessageStyle) = showStyledText(text, style)
}
