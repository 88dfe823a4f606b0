/*
 * Wraps custom field definitions in a read-only list, empty by default.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

data class CustomUserFieldsDto(
        val customUserFields: List<CustomFieldDto> = emptyList()
)
