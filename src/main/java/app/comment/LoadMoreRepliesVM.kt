/*
 * Drives a "load more replies" row for one comment. It carries commentId and nextPageUrl for the
 * controller to use. loadMore sets `loader` to true before calling the controller, so repeated
 * taps send one request until resetLoader runs.
 */
package app.comment

import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable

class LoadMoreRepliesVM(private val controller: LoadMoreRepliesController,
                        val count: Int,
                        val commentId: String,
                        val nextPageUrl: String,
                        private val pageId: String = "NEXT_REPLIES") : Identifiable {

    val loader = MutableLiveData<Boolean>()

    val countLive = MutableLiveData<Int>()

    init {
        resetLoader()
        countLive.postValue(count)
    }

    val loaderLive: MutableLiveData<Boolean> get() = loader

    override val id: String get() = pageId

    fun resetLoader() { loader.value = false }

    fun loadMore() {
        // A null loader value also blocks the request; init sets it to false.
        if(loader.value == false) {
            loader.value = true
            controller.onLoadMore(this)
        }
    }

}
