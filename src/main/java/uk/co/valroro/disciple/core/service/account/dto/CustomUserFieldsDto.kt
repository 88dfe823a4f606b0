/*
 * Holds a list of CustomFieldDto, empty by default rather than null.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class CustomUserFieldsDto(
        val customUserFields: List<CustomFieldDto> = emptyList()
)
