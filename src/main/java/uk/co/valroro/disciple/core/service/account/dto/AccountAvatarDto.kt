package uk.co.valroro.disciple.core.service.account.dto

/**
 * An account's avatar: its id and the image versions by name.
 */
data class AccountAvatarDto(
    val id: Int?,
    val versions: Map<String, AccountImageVersionDto>
)
