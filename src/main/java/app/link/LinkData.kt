/*
 * Title, description, image and url of a link, none nullable.
 */
package app.link

data class LinkData(val title: String, val description: String, val image: String, val url: String)
