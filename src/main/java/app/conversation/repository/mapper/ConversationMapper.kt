/*
 * Turns conversation-service DTOs into domain models. mapFriend is the base that every other
 * mapping reaches, whether through message authors, memberships, friendships or search users. The
 * list mappers apply the single mappers element by element. Numeric ids become Strings on the way,
 * so a DTO id of 42 becomes "42" in the model. The object holds no state, so the functions can be
 * called in any order and from any thread.
 */
package app.conversation.repository.mapper

import app.image.map.ImageMapper
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationsWithMeta
import uk.co.valroro.disciple.core.repository.conversation.model.Membership
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationDto
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationsDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendsListResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.MessageDto
import uk.co.valroro.disciple.core.service.conversation.dto.MessagesResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.SearchResponseDto

/**
 * Maps the conversation routes' DTOs to the conversation model; a missing relationship reads as
 * no relation and a missing name as "".
 */
object ConversationMapper {

    /**
     * A null relationship is looked up as Relationship.getByName(""). The avatar is mapped only
     * when present, so a missing avatar stays null. Flags and counts are copied unchanged.
     */
    fun mapFriend(dto: FriendDto): Friend = Friend(dto.id.toString(), dto.displayName ?: "",
            Relationship.getByName(dto.relationship ?: ""),
            dto.acceptsFriendsRequests, dto.verified,
            dto.avatar?.let { ImageMapper.toImage(it) },
            dto.friendsCount, dto.followersCount, dto.followedUsersCount, dto.postsCount)

    /**
     * Only dto.user is kept; any other field of the request is dropped.
     */
    fun mapFriendRequest(dto: FriendRequestDto): Friend = mapFriend(dto.user)

    /**
     * The author goes through mapFriend, so an author without a display name gets "" as in every
     * other mapping. Content and sentAt pass through unchanged.
     */
    fun mapMessage(dto: MessageDto): ConversationMessage = ConversationMessage(dto.id.toString(),
            dto.conversationId.toString(), dto.content, dto.sentAt, mapFriend(dto.author))

    /**
     * The ?.toString() keeps an absent lastReadMessageId as null. A plain toString() would turn it
     * into the text "null", which would read as a real id. An absent lastMessage likewise stays
     * null.
     */
    fun mapConversation(dto: ConversationDto): Conversation = Conversation(dto.id.toString(),
            dto.memberships.map { Membership(mapFriend(it.user), it.lastReadMessageId?.toString()) },
            dto.lastMessage?.let { mapMessage(it) })

    /**
     * Unwraps the response envelope and maps the conversation inside it.
     */
    fun mapConversation(dto: ConversationResponseDto): Conversation = mapConversation(dto.conversation)

    /**
     * dto.meta.next is passed through unchanged next to the mapped list.
     */
    fun mapConversations(dto: ConversationsDto): ConversationsWithMeta =
            ConversationsWithMeta(dto.conversations.map { mapConversation(it) }, dto.meta.next)

    fun mapMessages(dto: MessagesResponseDto): List<ConversationMessage> = dto.messages.map { mapMessage(it) }

    fun mapFriends(dto: FriendsListResponseDto): List<Friend> = dto.friendships.map { mapFriend(it) }

    fun mapSearchResults(dto: SearchResponseDto): List<Friend> = dto.users.map { mapFriend(it) }
}
