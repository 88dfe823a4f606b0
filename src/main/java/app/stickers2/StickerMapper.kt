/*
 * Converts sticker service DTOs into domain models. A response becomes a list of packs. Each pack
 * maps its thumbnail and its stickers through toSticker, and each sticker maps its images through
 * ImageMapper.
 */
package app.stickers2

import app.image.map.ImageMapper
import uk.co.valroro.disciple.core.repository.stickers.model.Sticker
import uk.co.valroro.disciple.core.repository.stickers.model.StickerPack
import uk.co.valroro.disciple.core.service.stickers.dto.StickerDto
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackDto
import uk.co.valroro.disciple.core.service.stickers.dto.StickerPackResponseDto

object StickerMapper {
    
    fun toSticker(dto: StickerDto): Sticker {
        return Sticker(
            id = dto.id,
            png = dto.png?.let { ImageMapper.toImage(it) },
            webp = dto.webp?.let { ImageMapper.toImage(it) }
        )
    }
    
    fun toStickerPack(dto: StickerPackDto): StickerPack {
        return StickerPack(
            id = dto.id,
            title = dto.title,
            description = dto.description,
            status = dto.status,
            thumbnail = toSticker(dto.thumbnail),
            productName = dto.productName,
            stickers = dto.stickers.map { toSticker(it) }
        )
    }
    
    fun toStickerPacks(dto: StickerPackResponseDto): List<StickerPack> {
        // Packs keep the order they have in the response.
        return dto.stickerPacks.map { toStickerPack(it) }
    }
}
