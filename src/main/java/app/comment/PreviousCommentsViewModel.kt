/*
 * Holds the state of the older-comments row: a loading flag and the count to show. loadMore sets
 * the flag and asks the controller for more, then does nothing again until resetLoader clears the
 * flag.
 */
package app.comment

import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable

class PreviousCommentsViewModel(private val controller: MoreActionListener,
        private val count: Int,
        private val commentId: String = "PREVIOUS_COMMENT"):
        Identifiable {

    override val id: String
        get() = commentId

    val loaderData = MutableLiveData<Boolean>()

    val countData = MutableLiveData<Int>()

    init {
        resetLoader()
        countData.postValue(count)
    }

    fun resetLoader() {
        loaderData.value = false
    }

    fun loadMore() {
        if (loaderData.value == false) {
            loaderData.value = true
            controller.onMoreAction(this)
        }
    }

    fun isLoading() = loaderData.value ?: false
}
