/*
 * Describes one livestream, where only id is required and every other field may be null.
 */
package uk.co.valroro.disciple.core.service.livestream.dto

data class LivestreamDto (
    val id: Long,
    val groupKey: String?,
    val resourceUri: String?,
    val broadcastApplicationId: String?,
    val viewApplicationId: String?
)
