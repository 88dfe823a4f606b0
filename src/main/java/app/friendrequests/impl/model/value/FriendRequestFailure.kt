package app.friendrequests.impl.model.value

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

/**
 * A friend request call that failed, with the user it was about. One class under many names: the
 * FriendRequestFailure imports under app.repository.friendrequests.model.failure,
 * app.friendrequests.impl.data.model and app.client.mobile.data.source.remote.friendrequests.impl.model
 * point here.
 */
data class FriendRequestFailure(val userId: Long, val error: BasicError)
