/*
 * Derives the signed-in account's view of a conversation from its memberships on every access,
 * using Relationship.SELF to tell the account apart from everyone else.
 */
package uk.co.valroro.disciple.core.repository.conversation.model

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.kernel.model.value.Relationship

/**
 * A conversation seen by the signed-in account: self is its own membership, others everyone
 * else; more than one other makes it a party.
 */
data class Conversation(
        override val id: String,
        val memberships: List<Membership>,
        val lastMessage: ConversationMessage?) : Identifiable {

    /**
     * Null if no membership is marked SELF; if several are, the first is taken.
     */
    val self: Membership?
        get() = memberships.firstOrNull { it.user.relationship == Relationship.SELF }

    val others: List<Membership>
        get() = memberships.filter { it.user.relationship != Relationship.SELF }

    /**
     * first() throws NoSuchElementException when there is no other member, so use it only on
     * conversations that include someone else.
     */
    val other: Membership
        get() = others.first()

    val isParty: Boolean
        get() = others.size > 1

    /**
     * Display names in membership order, separated by a comma and a space.
     */
    val othersText: CharSequence
        get() = others.joinToString(", ") { it.user.displayName }

    /**
     * True when there is a last message, not sent by this account, that its membership has not
     * read.
     */
    fun hasNewMessages(): Boolean {
        val message = lastMessage ?: return false
        if (message.author.relationship == Relationship.SELF) return false
        // Compares ids, not times; if there is no self membership, or its last read id is null,
        // the result is true.
        return self?.lastReadMessageId != message.id
    }
}
