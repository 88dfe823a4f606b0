/*
 * Wraps one non-null email string as a password-reset parameter object.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class PasswordResetParamDto(
        val email: String
)
