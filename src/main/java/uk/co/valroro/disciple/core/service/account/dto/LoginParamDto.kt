/*
 * Pairs a non-null email and password as one login parameter object.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class LoginParamDto(
        val email: String,
        val password: String
)
