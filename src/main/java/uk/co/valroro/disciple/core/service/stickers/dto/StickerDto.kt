/*
 * Sticker id plus optional PNG and WebP image sets; WebP defaults to null.
 */
package uk.co.valroro.disciple.core.service.stickers.dto

import uk.co.valroro.disciple.core.service.common.CommonImageVersionsDto

data class StickerDto(
     val id: String,
     val png: CommonImageVersionsDto?,
     val webp: CommonImageVersionsDto? = null
)
