/*
 * Error fallback for loadNextMessagesPage: an empty list and a null cursor, passed to
 * addItemsNamed.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

internal object NextMessagesPageErrorMapper : Function<Throwable, Pair<List<ConversationMessage>, String?>> {
	override fun apply(it: Throwable): Pair<List<ConversationMessage>, String?> = Pair(
		emptyList(),
		null
	)
}
