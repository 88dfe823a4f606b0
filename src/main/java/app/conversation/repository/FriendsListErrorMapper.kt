/*
 * Error fallback for getFriends: any Throwable becomes Failure(BasicError()), which
 * NoOpFriendsErrorHandler then drops, so the friends list stays as it was.
 */
package app.conversation.repository

import io.reactivex.functions.Function
import app.resources.result.Result
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

internal object FriendsListErrorMapper :
	Function<Throwable, Result<BasicError, List<Friend>>> {
	override fun apply(it: Throwable): Result<BasicError, List<Friend>> {
		return Result.Failure(BasicError())
	}
}
