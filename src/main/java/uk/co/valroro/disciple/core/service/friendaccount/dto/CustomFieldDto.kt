/*
 * Describes a custom user field; unless set, it is optional, not shown on onboarding, public and
 * has no choices.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

data class CustomFieldDto(
        val id: Int,
        val title: String,
        val valueType: String,
        val mandatory: Boolean = false,
        val showOnOnboarding: Boolean = false,
        val `public`: Boolean = true,
        val choices: List<ChoiceDto> = emptyList()
)
