package uk.co.valroro.disciple.core.service.account.dto

/**
 * One version of an avatar image; every field may be missing.
 */
data class AccountImageVersionDto(
    val baseUrl: String?,
    val thumbnailUrl: String?,
    val extension: String?,
    val mimeType: String?,
    val width: Int?,
    val height: Int?
)
