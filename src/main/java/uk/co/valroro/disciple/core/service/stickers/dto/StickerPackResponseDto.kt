/*
 * Wraps a list of sticker packs as one response.
 */
package uk.co.valroro.disciple.core.service.stickers.dto

data class StickerPackResponseDto(val stickerPacks: List<StickerPackDto>)
