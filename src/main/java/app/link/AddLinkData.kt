/*
 * Optional title, description and image for a link being added.
 */
package app.link

data class AddLinkData(val title: String?, val description: String?, val image: String?)
