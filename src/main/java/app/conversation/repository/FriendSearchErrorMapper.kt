/*
 * Error fallback for searchFriendsByName: any Throwable becomes Failure(BasicError()), which
 * NoOpFriendSearchErrorHandler then ignores.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

internal object FriendSearchErrorMapper :
	Function<Throwable, Result<BasicError, List<Friend>>> {
	override fun apply(it: Throwable): Result<BasicError, List<Friend>> {
		return Result.Failure(BasicError())
	}
}
