/*
 * Turns the first messages page into a pair of mapped messages and meta.next, which getMessages
 * passes to replaceAllNamed.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.get
import app.conversation.repository.mapper.ConversationMapper
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.disciple.core.service.conversation.dto.MessagesResponseDto

internal object MessagesPageMapper : Function<Result<BasicError, MessagesResponseDto>, Pair<List<ConversationMessage>, String?>> {
	override fun apply(
		it: Result<BasicError, MessagesResponseDto>
	): Pair<List<ConversationMessage>, String?> {
		// If get() returns null, !! throws here, and MessagesPageErrorMapper then supplies the
		// empty page.
		val dto = it.get()!!
		val meta = dto.meta
		val pageResult = ConversationMapper.mapMessages(
			dto
		)

		return Pair(pageResult, meta.next)
	}
}
