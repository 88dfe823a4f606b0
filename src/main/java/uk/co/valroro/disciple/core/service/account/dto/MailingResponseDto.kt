/*
 * Wraps the list of MailingItemDto entries in one mailing response.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class MailingResponseDto(
        val mailingLists: List<MailingItemDto>
)
