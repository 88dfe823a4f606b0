/*
 * Maps an error from fetching a further page of friends into Result.Left. It carries code -1, the
 * localized message or an empty string, and the throwable.
 */
package app.followings.data

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto
import app.resources.result.Result

class NextPageErrorMapper : Function<Throwable, Result<BasicError, FriendsDto>> {

    companion object {
        val instance = NextPageErrorMapper()
    }

    override fun apply(it: Throwable): Result<BasicError, FriendsDto> =
        Result.Left(BasicError(-1, it.localizedMessage ?: "", it))
}
