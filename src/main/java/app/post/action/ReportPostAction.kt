/*
 * Opens a report dialog for a post. When the user confirms, it sends the typed reason and the post
 * id through the repository on an IO thread and handles the outcome on the main thread. The dialog
 * shows progress while the request runs and shows its content again on every outcome. Only success
 * dismisses it and posts a confirmation through MessagePresenter. context is cast to
 * FragmentActivity and, on a network failure, to Activity, so it must be both.
 */
package app.post.action

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.message.MessagePresenter
import app.mediaplayer.notify.ErrorPresenter
import app.posts.feed.WallPostService as PostsRepository
import androidx.lifecycle.MutableLiveData
import app.network.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import uk.co.valroro.dialog.DiscipleDialogFragment
import uk.co.valroro.gifting4women.R

class ReportPostAction(val context: Context, val postsRepository: PostsRepository, override val message: MutableLiveData<MessagePresenter.Message>) : MessagePresenter{

    fun reportPost(postId: String) {
        val title = context.resources.getString(R.string.report_post_title)
        val header = context.resources.getString(R.string.report_post_msg)
        val positive = context.resources.getString(R.string.report)
        val reason = context.resources.getString(R.string.post_report_text_hint)
        val fragment = DiscipleDialogFragment.newInstance(title, header, positive, null, reason, context as FragmentActivity)
        fragment.setActionListener(View.OnClickListener {
            fragment.showProgress()
            // The call used for the report is loadPostStats, which takes the reason read from the
            // dialog at confirm time.
            postsRepository.loadPostStats(fragment.getReportReason(), postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    fragment.showContent()
                    // First handler runs on failure, second on success
                    it.fold({
                        // On failure, a network error is shown only when
                        // NetworkUtils.ContextChecks returns false. Otherwise nothing is shown,
                        // and the dialog stays open.
                        if (!NetworkUtils.ContextChecks(context)) {
                            ErrorPresenter(context as Activity).showNetworkError()
                        }
                    }, {
                        fragment.dismiss()
                        showStyledText(context.getString(R.string.report_post_confirmation), MessagePresenter.MessageStyle.REGULAR)
                    })
                }, Consumer<Throwable> {
                    // A stream error restores the dialog content without dismissing it, so the
                    // user can try again.
                    fragment.showContent()
                })
        })
    }
}
