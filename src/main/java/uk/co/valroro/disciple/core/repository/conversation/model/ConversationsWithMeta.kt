/*
 * Pairs a list of conversations with a nullable next-page string.
 */
package uk.co.valroro.disciple.core.repository.conversation.model

data class ConversationsWithMeta(
        val conversations: List<Conversation>,
        val nextPage: String?
)
