package uk.co.valroro.disciple.core.service.account.dto

import org.joda.time.DateTime

/**
 * The account details sent with PUT /api/v1/account; null fields are sent as null (the API Gson
 * serializes nulls).
 */
data class UpdateAccountRequestDto(
    val bornAt: DateTime?,
    val displayName: String?,
    val username: String?,
    val firstName: String?,
    val lastName: String?,
    val password: String?,
    val termsAndConditions: Boolean
)
