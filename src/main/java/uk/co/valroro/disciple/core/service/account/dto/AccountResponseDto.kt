/*
 * Wraps a single AccountDto under the field name user.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class AccountResponseDto(
    val user: AccountDto
)
