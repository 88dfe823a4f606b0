/*
 * Callback handed a LinkDataHolder whose requestRefresh was called.
 */
package app.link

interface LinkDataListener {
	fun onRequest(holder: LinkDataHolder)
}
