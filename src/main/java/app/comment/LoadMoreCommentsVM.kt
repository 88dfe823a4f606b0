/*
 * Drives a "load more comments" row. loadMore sets `loader` to true before calling the controller,
 * so repeated taps send only one request until resetLoader sets it to false again. The count is
 * posted asynchronously.
 */
package app.comment

import androidx.lifecycle.MutableLiveData
import app.account.mapping.Identifiable

class LoadMoreCommentsVM(private val controller: LoadMoreController,
                         val count: Int,
                         private val parentId: String = "NEXT_COMMENT") : Identifiable {

    val loader = MutableLiveData<Boolean>()

    val countLive = MutableLiveData<Int>()

    init {
        resetLoader()
        countLive.postValue(count)
    }

    val loaderLive: MutableLiveData<Boolean> get() = loader

    override val id: String get() = parentId

    fun resetLoader() { loader.value = false }

    fun loadMore() {
        // A null loader value also blocks the request; init sets it to false.
        if(loader.value == false) {
            loader.value = true
            controller.onLoadMore(this)
        }
    }

    fun isLoading() = loader.value ?: false

}
