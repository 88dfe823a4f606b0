/*
 * Wraps one non-null email string as a parameter object.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class EmailParamDto(
        val email: String
)
