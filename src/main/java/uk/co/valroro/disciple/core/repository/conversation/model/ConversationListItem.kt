/*
 * Sealed row type for the conversation list, giving each row an id that stays distinct across both
 * kinds of row.
 */
package uk.co.valroro.disciple.core.repository.conversation.model

import app.account.mapping.Identifiable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

/**
 * A row of the conversation list: an incoming friend request or a conversation.
 */
sealed class ConversationListItem : Identifiable {

    class RequestItem(val friendRequest: Friend) : ConversationListItem() {
        /**
         * The prefix keeps a request's id apart from any conversation id that happens to equal the
         * friend's id.
         */
        override val id: String = "request-" + friendRequest.id
    }

    class ConversationItem(val conversation: Conversation) : ConversationListItem() {
        override val id: String = conversation.id
    }
}
