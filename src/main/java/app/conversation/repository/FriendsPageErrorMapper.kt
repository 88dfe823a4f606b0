/*
 * On a friends-page error, yields an empty list with a null cursor, the pair that
 * loadNextFriendsPage passes to addItemsNamed.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.entity.Friend

internal object FriendsPageErrorMapper : Function<Throwable, Pair<List<Friend>, String?>> {
	override fun apply(it: Throwable): Pair<List<Friend>, String?> = Pair(
		emptyList(),
		null
	)
}
