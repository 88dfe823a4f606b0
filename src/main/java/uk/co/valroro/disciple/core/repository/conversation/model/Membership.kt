package uk.co.valroro.disciple.core.repository.conversation.model

import uk.co.valroro.disciple.core.kernel.model.entity.Friend

/**
 * One member of a conversation and the last message that member has read, if any.
 */
data class Membership(
        val user: Friend,
        val lastReadMessageId: String?)
