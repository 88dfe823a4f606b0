/*
 * Converts a successful people-search Result into Success of the Friend list built by
 * ConversationMapper.mapSearchResults.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import app.resources.result.get
import app.conversation.repository.mapper.ConversationMapper
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.conversation.dto.SearchResponseDto

internal object PeopleSearchMapper : Function<Result<BasicError, SearchResponseDto>, Result<BasicError, List<Friend>>> {
	override fun apply(it: Result<BasicError, SearchResponseDto>): Result<BasicError, List<Friend>> {
		// If get() returns null, !! throws, and searchPeopleByName's PeopleSearchErrorMapper turns
		// that into Failure.
		val dto = it.get()!!
		return Result.Success(ConversationMapper.mapSearchResults(dto))
	}
}
