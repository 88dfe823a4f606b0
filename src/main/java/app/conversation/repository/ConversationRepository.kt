/*
 * Declares the conversation data contract in two styles. The observe* methods expose long-lived
 * streams of list state and errors. The methods returning Unit (getConversations,
 * refreshConversations, the load*Page calls, getMessages, getFriends, searchFriendsByName,
 * removeConversation) only trigger work, so their outcome can reach a caller only through those
 * streams. The calls returning Observable<Result> deliver their own outcome, with failures carried
 * as BasicError values.
 */
package app.conversation.repository

import app.list.state.RecordsState
import app.resources.result.Result
import io.reactivex.Observable
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

/**
 * Conversations, their messages and the friends to start one with. ConversationsRepository (in
 * app.shared.core.data.source.conversation.repository and
 * uk.co.valroro.disciple.core.repository.conversations) is this interface under other names.
 */
interface ConversationRepository {
    /**
     * Emits RecordsState snapshots of the conversation list, so subscribe here before calling
     * getConversations or refreshConversations if the result matters.
     */
    fun observeConversations(): Observable<RecordsState<ConversationListItem>>
    fun observeFriends(): Observable<RecordsState<Friend>>
    fun observeErrors(): Observable<BasicError>
    fun observeMessages(): Observable<RecordsState<ConversationMessage>>
    fun getConversations()
    fun refreshConversations()
    fun getConversation(conversationId: String): Observable<Result<BasicError, Conversation>>
    fun hasMorePages(): Boolean
    fun loadNextConversationsPage()
    fun createConversation(recipientIds: List<Long>): Observable<Result<BasicError, Conversation>>
    fun deleteMessage(messageId: String): Observable<Result<BasicError, String>>
    fun loadNextMessagesPage()
    fun sendMessage(conversationId: String, content: String): Observable<Result<BasicError, ConversationMessage>>
    fun loadNextFriendsPage()
    fun getMessages(conversationId: String)
    fun removeConversation(item: ConversationListItem)
    fun getFriends(page: String, perPage: String)
    /**
     * searchPeopleByName hands its matches back directly, whereas searchFriendsByName below
     * returns nothing to its caller.
     */
    fun searchPeopleByName(query: String): Observable<Result<BasicError, List<Friend>>>
    fun searchFriendsByName(query: String)
}
