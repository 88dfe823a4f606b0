/*
 * Error fallback for getMessages: an empty list and a null cursor, handed to replaceAllNamed in
 * place of a page.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

internal object MessagesPageErrorMapper : Function<Throwable, Pair<List<ConversationMessage>, String?>> {
	override fun apply(it: Throwable): Pair<List<ConversationMessage>, String?> = Pair(
		emptyList(),
		null
	)
}
