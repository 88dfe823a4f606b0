/*
 * Title, description, image and url of a comment link, all required.
 */
package app.link

data class CommentLinkData(val title: String, val description: String, val image: String, val url: String)
