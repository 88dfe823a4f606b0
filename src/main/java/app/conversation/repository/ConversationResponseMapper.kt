/*
 * Maps the Result of a single-conversation fetch: a success is converted with
 * ConversationMapper.mapConversation, and a failure keeps its error.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import app.resources.result.error
import app.resources.result.get
import app.conversation.repository.mapper.ConversationMapper
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.Conversation
import uk.co.valroro.disciple.core.service.conversation.dto.ConversationResponseDto

internal object ConversationResponseMapper : Function<Result<BasicError, ConversationResponseDto>, Result<BasicError, Conversation>> {
	override fun apply(it: Result<BasicError, ConversationResponseDto>): Result<BasicError, Conversation> = if (it.isSuccess()) {
		val dto = it.get()!!
		val conversation = ConversationMapper.mapConversation(dto)
		Result.Success(conversation)
	} else {
		// error() may be null on a failed Result; a new BasicError is then used so the Failure
		// always carries a value.
		Result.Failure(it.error() ?: BasicError())
	}
}
