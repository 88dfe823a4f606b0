/*
 * Passes a fetched page of friends through unchanged as Result.Right. Together with
 * NextPageErrorMapper it gives nextPage a single Result-typed outcome.
 */
package app.followings.data

import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.friendsandfollowings.dto.FriendsDto
import app.resources.result.Result

class NextPageSuccessMapper : Function<FriendsDto, Result<BasicError, FriendsDto>> {

    companion object {
        val instance = NextPageSuccessMapper()
    }

    override fun apply(it: FriendsDto): Result<BasicError, FriendsDto> =
        Result.Right(it)
}
