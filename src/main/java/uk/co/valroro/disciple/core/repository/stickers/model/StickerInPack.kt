/*
 * Pairs one sticker with one sticker pack in a single value.
 */
package uk.co.valroro.disciple.core.repository.stickers.model

data class StickerInPack(
    val stickerPack: StickerPack,
    val sticker: Sticker
)
