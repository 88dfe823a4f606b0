/*
 * Links a value to a field by fieldId; value and urlType stay reassignable.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class CustomValueDto(
    val fieldId: Int,
    var value: String,
    var urlType: String?
)
