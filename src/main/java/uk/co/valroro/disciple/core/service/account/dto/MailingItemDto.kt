/*
 * Describes one mailing list by id and name, with an optOut flag that stays mutable.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class MailingItemDto (
        val id: Int,
        val name: String,
        var optOut: Boolean
)
