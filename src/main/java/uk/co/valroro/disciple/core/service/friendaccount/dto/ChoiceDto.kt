/*
 * Pairs a numeric choice id with its text label.
 */
package uk.co.valroro.disciple.core.service.friendaccount.dto

data class ChoiceDto(
        val id: Int,
        val label: String
)
