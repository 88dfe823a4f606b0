/*
 * Converts one friends page into its mapped friend list paired with the meta.next cursor, which
 * loadNextFriendsPage appends.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.get
import app.conversation.repository.mapper.ConversationMapper
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.conversation.dto.FriendsListResponseDto
import app.resources.result.Result

internal object FriendsPageMapper : Function<Result<BasicError, FriendsListResponseDto>, Pair<List<Friend>, String?>> {
	override fun apply(
		it: Result<BasicError, FriendsListResponseDto>
	): Pair<List<Friend>, String?> {
		// If get() returns null, !! throws, and in loadNextFriendsPage FriendsPageErrorMapper
		// catches that.
		val dto = it.get()!!
		val meta = dto.meta
		val friendsListResult = ConversationMapper.mapFriends(dto)

		return Pair(friendsListResult, meta.next)
	}
}
