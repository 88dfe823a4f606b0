/*
 * Callback told when a CommentLinkHolder asks for a refresh.
 */
package app.link

interface CommentLinkListener {
	fun onChanged(holder: CommentLinkHolder)
}
