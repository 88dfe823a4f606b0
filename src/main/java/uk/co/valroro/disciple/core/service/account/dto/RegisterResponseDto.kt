package uk.co.valroro.disciple.core.service.account.dto

/**
 * The registered account, under a "user" key as in AccountResponseDto.
 */
data class RegisterResponseDto(
    val user: AccountDto
)
