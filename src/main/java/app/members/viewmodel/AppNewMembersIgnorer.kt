/*
 * Does nothing with each Either it receives, so subscribing with it only starts the request,
 * dropping Left and Right alike.
 */
package app.members.viewmodel

import app.groups.friends.FriendsWithTotalCount
import app.list.Either
import io.reactivex.functions.Consumer
import uk.co.valroro.disciple.core.kernel.model.value.BasicError

internal object AppNewMembersIgnorer : Consumer<Either<BasicError, FriendsWithTotalCount>> {
    override fun accept(t: Either<BasicError, FriendsWithTotalCount>?) {
    }
}
