/*
 * Keeps three in-memory lists, one each for conversations (with friend requests first), messages
 * and friends, and fills them from ConversationService calls that run on the io scheduler. Each
 * method that returns Unit starts a request, maps the DTOs with ConversationMapper and writes the
 * result into the matching ListState, whose publishList stream is what observeConversations,
 * observeMessages and observeFriends expose. Each ListState's name field holds the cursor for the
 * next page: the first-page loaders set it, and hasMorePages and the loadNext methods read it.
 * Conversation-list failures go to errorSubject, while friend, message and paging failures never
 * reach it. Methods that return an Observable hand the request to the caller and update no list,
 * except createConversation and sendMessage, which start reloads once they succeed.
 */
package app.conversation.repository

import app.api.conversation.ConversationService
import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import app.resources.result.Result
import app.resources.result.get
import app.conversation.repository.mapper.ConversationMapper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationListItem
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.disciple.core.service.conversation.dto.CreateConversationRequestDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageParamsDto
import uk.co.valroro.disciple.core.service.conversation.dto.CreateMessageRequestDto

class ConversationRepositoryImpl(
	private val conversationService: ConversationService
) : ConversationRepository {
	/**
	 * Holds mixed RequestItem and ConversationItem entries; its name is the cursor for the next
	 * conversations page.
	 */
	private val conversationListState: ListState<ConversationListItem> =
		DefaultListState()
	/**
	 * A PublishSubject replays nothing, so only observers subscribed when an error is emitted
	 * receive it; only getConversations and refreshConversations emit here.
	 */
	private val errorSubject: PublishSubject<BasicError> = PublishSubject.create()
	/**
	 * Messages of the conversation last loaded by getMessages, plus pages appended by
	 * loadNextMessagesPage; its name is the next-page cursor.
	 */
	private val messagesState: ListState<ConversationMessage> = DefaultListState()

	override fun observeConversations(): Observable<RecordsState<ConversationListItem>> =
		conversationListState.publishList

	override fun observeFriends(): Observable<RecordsState<Friend>> =
		friendsState.publishList

	override fun observeErrors(): Observable<BasicError> = errorSubject

	/**
	 * Rebuilds the conversation list from scratch: it fetches friend requests, then the first
	 * conversations page, and on success replaces the whole list with resetItems.
	 */
	override fun getConversations() {
		conversationService
			.getRequests()
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.map<Result<BasicError, ArrayList<ConversationListItem>>> { result ->
				val requestsDto = result.get()!!
				val requestItems = requestsDto.friendRequests.map { dto ->
					val requestDto = dto
					ConversationMapper.mapFriendRequest(requestDto)
				}

				// Runs synchronously on the io thread inside map, so the two requests happen one
				// after the other, and a throw here also lands in onErrorReturn.
				val conversationsDto = conversationService.getConversationsSync()

				val conversationsResult = ConversationMapper.mapConversations(conversationsDto)

				val listItems = ArrayList<ConversationListItem>()

				// at most 10 friend requests are shown ahead of the conversations
				requestItems.asSequence().take(10)
					.forEach {
						listItems.add(ConversationListItem.RequestItem(it))
					}
				conversationsResult.conversations.forEach {
					listItems.add(ConversationListItem.ConversationItem(it))
				}

				// Set inside map, before resetItems runs in subscribe, so the cursor is already in
				// place when observers get the new list; a null nextPage makes hasMorePages false.
				conversationListState.name = conversationsResult.nextPage
				Result.Success(listItems)
			}
			.onErrorReturn(ConversationListErrorMapper)
			.subscribe { result ->
				result.fold(
					{ errorSubject.onNext(it) },
					{ conversationListState.resetItems(it) }
				)
			}
	}

	/**
	 * Works like getConversations but merges: the fresh requests and first page come first,
	 * followed by each earlier entry whose id they lack, so pages loaded before survive; unlike
	 * getConversations it leaves the page cursor as it was.
	 */
	override fun refreshConversations() {
		conversationService
			.getRequests()
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.map<Result<BasicError, ArrayList<ConversationListItem>>> { result ->
				val requestsDto = result.get()!!
				val requestItems = requestsDto.friendRequests.map { dto ->
					val requestDto = dto
					ConversationMapper.mapFriendRequest(requestDto)
				}

				val conversationsDto = conversationService.getConversationsSync()

				val conversationsResult = ConversationMapper.mapConversations(conversationsDto)

				val conversations = ArrayList<ConversationListItem>()

				requestItems.asSequence().take(10)
					.forEach {
						conversations.add(ConversationListItem.RequestItem(it))
					}
				conversationsResult.conversations.forEach {
					conversations.add(ConversationListItem.ConversationItem(it))
				}

				// Snapshot of the current records, or an empty list when the state has no value
				// yet.
				val items = conversationListState.list.value?.records ?: emptyList()

				// Only the keys are used, as an id lookup. Example: fresh ids 1,2 and current ids
				// 2,3 give 1,2,3, and the fresh copy of 2 replaces the old one.
				val hashMap = conversations.map { it.id to it }.toMap()

				// keep already loaded items that the fresh first page does not contain
				items.forEach {
					if (!hashMap.containsKey(it.id)) {
						conversations.add(it)
					}
				}

				Result.Success(conversations)
			}
			.onErrorReturn(ConversationListRefreshErrorMapper)
			.subscribe { result ->
				result.fold(
					{ errorSubject.onNext(it) },
					{ conversationListState.resetItems(it) }
				)
			}
	}

	/**
	 * Fetches one conversation: ConversationResponseMapper maps a successful Result or passes on
	 * its error, and ConversationErrorMapper turns thrown errors into Failure; no list state
	 * changes.
	 */
	override fun getConversation(conversationId: String): Observable<Result<BasicError, Conversation>> {
		val s = conversationService
			.getConversation(conversationId)
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.map(ConversationResponseMapper)
			.onErrorReturn(ConversationErrorMapper)

		return s
	}

	/**
	 * True while a cursor is stored, as set by getConversations and by each next-page load.
	 */
	override fun hasMorePages(): Boolean = conversationListState.name != null

	override fun loadNextConversationsPage() {
		// Read into a local before clear() so the request uses the cursor as it stood at call
		// time; a null cursor skips the request entirely.
		val nextPage = conversationListState.name
		if (nextPage != null) {
			conversationListState.clear()

			conversationService
				.conversationsNextPage(nextPage)
				.toObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map<Result<BasicError, List<Conversation>>> { result ->
					val conversationsDto = result.get()!!
					val meta = conversationsDto.meta

					val conversationsResult = ConversationMapper.mapConversations(conversationsDto)

					// Hands addItemsNamed the page's ConversationItems together with meta.next,
					// all inside map; ConversationPageIgnorer then discards the emitted Result.
					conversationListState.addItemsNamed(
						conversationsResult
							.conversations
							.map { ConversationListItem.ConversationItem(it) },
						meta.next
					)
					Result.Success(conversationsResult.conversations)
				}
				.onErrorReturn(ConversationPageErrorMapper)
				.subscribe(ConversationPageIgnorer)
		}
	}

	/**
	 * Posts a new conversation for the given recipients; on success it starts getConversations to
	 * reload the list, then emits the mapped Conversation to the caller.
	 */
	override fun createConversation(recipientIds: List<Long>): Observable<Result<BasicError, Conversation>> {

		val s = conversationService
			.createConversation(CreateConversationRequestDto(recipientIds))
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.map<Result<BasicError, Conversation>> { result ->
				val dto = result.get()!!
				// Subscribes on its own and returns at once, so the returned Observable does not
				// wait for the list reload to finish.
				getConversations()
				val response = Result.Success<BasicError, Conversation>(ConversationMapper.mapConversation(dto))
				response
			}
			.onErrorReturn(ConversationCreateErrorMapper)

		return s
	}

	/**
	 * Emits Success(messageId) through MessageIdResultMapper whatever Result the service returns;
	 * with no onErrorReturn, a thrown error reaches the subscriber's onError.
	 */
	override fun deleteMessage(messageId: String): Observable<Result<BasicError, String>> {
		return conversationService
			.markMessageRead(messageId)
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.map(MessageIdResultMapper(messageId))
	}

	/**
	 * Pages messagesState with the same cursor capture as loadNextConversationsPage; on failure
	 * NextMessagesPageErrorMapper supplies an empty list and a null cursor, which go to
	 * addItemsNamed.
	 */
	override fun loadNextMessagesPage() {
		val nextPage = messagesState.name
		if (nextPage != null) {
			messagesState.clear()

			conversationService
				.messagesNextPage(nextPage)
				.toObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(NextMessagesPageMapper)
				.onErrorReturn(NextMessagesPageErrorMapper)
				.subscribe { messagesState.addItemsNamed(it.first, it.second) }
		}
	}

	/**
	 * conversationId must be numeric: toLong() runs while the request is built, before the Rx
	 * chain exists, so a NumberFormatException reaches the caller directly instead of becoming a
	 * Failure.
	 */
	override fun sendMessage(
		conversationId: String,
		content: String
	): Observable<Result<BasicError, ConversationMessage>> =
		conversationService
			.sendMessage(
				conversationId,
				CreateMessageRequestDto(conversationId.toLong(), CreateMessageParamsDto(content))
			)
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.map<Result<BasicError, ConversationMessage>> { result ->
				val dto = result.get()!!.message

				val conversationMessage = ConversationMapper.mapMessage(dto)

				// These reloads start before Success is emitted and run in their own
				// subscriptions, so the sent message shows up through observeConversations and
				// observeMessages once those requests finish.
				getConversations()
				getMessages(conversationId)

				Result.Success(conversationMessage)
			}
			.onErrorReturn(ConversationMessageErrorMapper)

	/**
	 * Same paging pattern for friends; on failure FriendsPageErrorMapper passes an empty list and
	 * a null cursor to addItemsNamed.
	 */
	override fun loadNextFriendsPage() {
		val nextPage = friendsState.name
		if (nextPage != null) {
			friendsState.clear()

			conversationService
				.friendsNextPage(nextPage)
				.toObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.map(FriendsPageMapper)
				.onErrorReturn(FriendsPageErrorMapper)
				.subscribe { friendsState.addItemsNamed(it.first, it.second) }
		}
	}

	/**
	 * Loads a conversation's first message page and passes the list and next cursor to
	 * replaceAllNamed; on failure it passes an empty list and a null cursor instead.
	 */
	override fun getMessages(conversationId: String) {
		conversationService
			.getMessages(conversationId)
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.map(MessagesPageMapper)
			.onErrorReturn(MessagesPageErrorMapper)
			.subscribe { messagesState.replaceAllNamed(it.first, it.second) }
	}

	override fun observeMessages(): Observable<RecordsState<ConversationMessage>> =
		messagesState.publishList

	/**
	 * Removes the item locally without calling the service; every entry with the item's id is
	 * filtered out, and the rest keep their order.
	 */
	override fun removeConversation(item: ConversationListItem) {
		val times = conversationListState.list.value?.records ?: emptyList()

		val map = times
			.filter { it.id != item.id }

		conversationListState.resetItems(map)
	}

	/**
	 * Declared after the methods that use it, which works because no other initializer reads it,
	 * and all initializers run before any method can be called.
	 */
	private val friendsState: ListState<Friend> = DefaultListState()

	/**
	 * Passes page and perPage to the service unchanged; on success it replaces the friends list
	 * and stores meta.next for loadNextFriendsPage, and NoOpFriendsErrorHandler drops failures
	 * instead of sending them to errorSubject.
	 */
	override fun getFriends(page: String, perPage: String) {
		conversationService
			.getFriends(page, perPage)
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.map<Result<BasicError, List<Friend>>> { result ->
				val dto = result.get()!!
				val meta = dto.meta
				val friendships = dto.friendships

				val friendsListResult = ConversationMapper.mapFriends(dto)

				// Set inside map, before resetItems runs in subscribe.
				friendsState.name = meta.next
				Result.Success(friendsListResult)
			}
			.onErrorReturn(FriendsListErrorMapper)
			.subscribe { result ->
				result.fold(
					NoOpFriendsErrorHandler,
					{ friendsState.resetItems(it) }
				)
			}
	}

	/**
	 * Returns search results to the caller without touching friendsState; PeopleSearchErrorMapper
	 * turns errors into Failure.
	 */
	override fun searchPeopleByName(query: String): Observable<Result<BasicError, List<Friend>>> = conversationService
		.searchPeopleByName(query)
		.toObservable()
		.subscribeOn(Schedulers.io())
		.observeOn(Schedulers.io())
		.map(PeopleSearchMapper)
		.onErrorReturn(PeopleSearchErrorMapper)

	/**
	 * Shares friendsState with getFriends: matches replace the friends list and their meta.next
	 * becomes the cursor, so a later loadNextFriendsPage uses the search's cursor.
	 */
	override fun searchFriendsByName(query: String): Unit {
		conversationService
			.searchFriendsByName(query)
			.toObservable()
			.subscribeOn(Schedulers.io())
			.observeOn(Schedulers.io())
			.map<Result<BasicError, List<Friend>>> { result ->
				val dto = result.get()!!
				val friendsListResult = ConversationMapper.mapFriends(dto)
				friendsState.name = dto.meta.next
				Result.Success(friendsListResult)
			}
			.onErrorReturn(FriendSearchErrorMapper)
			.subscribe { result ->
				result.fold(
					NoOpFriendSearchErrorHandler,
					{ friendsState.resetItems(it) }
				)
			}
	}
}
