/*
 * Wraps a wall gif's webp image versions in one required field.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

data class WallGifDto(
    val webp: CommonImageVersionsDto
)
