/*
 * Carries a button's id, text, url, flags and product name, and external defaults to null.
 */
package uk.co.valroro.disciple.core.service.posts.dto

data class ActionButtonDto(
    val id: Int,
    val text: String?,
    val url: String?,
    val secret: Boolean,
    val productName: String?,
    val external: Boolean? = null
)
