/*
 * Pairs a field id with a reassignable value and nullable urlType.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

data class CustomValueDto(
        val fieldId: Int,
        var value: String,
        var urlType: String?
)
