/*
 * Holds a link url and its preview data; reset clears the url and tells the listener.
 */
package app.link

import androidx.lifecycle.MutableLiveData

class AddLinkViewModel(val listener: LinkResetListener?=null) {
	val linkData = MutableLiveData<AddLinkData>()

	var url: String? = null

	fun reset() {
		url = null
		listener?.onReset()
	}

	fun postLinkData(data: AddLinkData) {
		linkData.value = data
	}
}
