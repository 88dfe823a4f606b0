package uk.co.valroro.disciple.core.repository.account.model.entity

/**
 * A mailing list and whether the account opted out of it.
 */
data class MailingItem(
    val id: Int,
    val name: String,
    var optOut: Boolean
)
