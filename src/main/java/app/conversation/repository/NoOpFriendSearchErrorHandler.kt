/*
 * Failure branch of searchFriendsByName's fold; it does nothing, so search errors are dropped.
 */
package app.conversation.repository

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object NoOpFriendSearchErrorHandler : (BasicError) -> Unit {
	override fun invoke(p1: BasicError) {
		//ignore
	}
}
