/*
 * Holds comment link data on LiveData, and requestRefresh hands this holder to the listener's
 * onChanged.
 */
package app.link

import androidx.lifecycle.MutableLiveData

class CommentLinkHolder(val listener: CommentLinkListener?=null) {
	val linkData = MutableLiveData<CommentLinkData>()

	fun requestRefresh() {
		listener?.onChanged(this)
	}

	fun setLinkData(data: CommentLinkData) {
		linkData.value = data
	}
}
