/*
 * Wraps exactly one ArticleAssetDto as the response's sole asset field.
 */
package uk.co.valroro.disciple.core.service.article.dto

data class ArticleResponseDto(val asset: ArticleAssetDto)
