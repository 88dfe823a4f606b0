/*
 * Holds link data on LiveData, and requestRefresh hands this holder to the listener's onRequest.
 */
package app.link

import androidx.lifecycle.MutableLiveData

class LinkDataHolder(val listener: LinkDataListener?=null) {
	val linkData = MutableLiveData<LinkData>()

	fun requestRefresh() {
		listener?.onRequest(this)
	}

	fun postLinkData(data: LinkData) {
		linkData.value = data
	}
}
