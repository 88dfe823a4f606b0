/*
 * Forwards a request to open a post's comments to the injected callback, converting the string id
 * to a Long and always tagging it with PickerRequestCode.POST_UPDATED.
 */
package app.post.action

import androidx.lifecycle.MutableLiveData
import app.media.picker.PickerRequestCode
import app.message.MessagePresenter
import app.ui.subscription.SubscriptionGate

class CommentOpenPresenter(
    subscriptionVM: SubscriptionGate,
    private val onOpenComment: (postId: Long, openedFromFeed: Boolean, requestCode: PickerRequestCode) -> Unit,
    override val message: MutableLiveData<MessagePresenter.Message>
) : MessagePresenter {

    fun openComment(postId: String, isMyPost: Boolean, success: Boolean) {
        // The success flag is what the callback receives as openedFromFeed; toLong throws if
        // postId is not numeric.
        onOpenComment(postId.toLong(), success, PickerRequestCode.POST_UPDATED)
    }
}
