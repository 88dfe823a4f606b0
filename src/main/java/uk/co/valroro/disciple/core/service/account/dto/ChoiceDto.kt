/*
 * One id and label pair, as listed in CustomFieldDto.choices.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class ChoiceDto(
    val id: Int,
    val label: String
)
