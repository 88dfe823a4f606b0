/*
 * Describes one custom field; unless given, it is optional, public, not shown on onboarding and
 * has no choices.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class CustomFieldDto(
    val id: Int,
    val title: String,
    val valueType: String,
    val mandatory: Boolean = false,
    val showOnOnboarding: Boolean = false,
    val public: Boolean = true,
    val choices: List<ChoiceDto> = emptyList()
)
