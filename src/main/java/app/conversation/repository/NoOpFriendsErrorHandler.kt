/*
 * Failure branch of getFriends' fold; it does nothing, so friend-list errors are dropped.
 */
package app.conversation.repository

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

object NoOpFriendsErrorHandler : (BasicError) -> Unit {
	override fun invoke(p1: BasicError) {
		//ignore
	}
}
