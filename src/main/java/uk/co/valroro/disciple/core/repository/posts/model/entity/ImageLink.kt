/*
 * Holds an image URL and whether that image may be shared.
 */
package uk.co.valroro.disciple.core.repository.posts.model.entity

data class ImageLink(val url: String? = null, val shareable: Boolean = false){
}
