/*
 * Pairs a sticker id with nullable png and webp image versions; only webp has a default.
 */
package uk.co.valroro.disciple.core.service.comments.dto

data class StickerDto (val id : String,
                       val png : CommentImageVersionsDto?,
                       val webp : CommentImageVersionsDto? = null)
