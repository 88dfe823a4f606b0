/*
 * Offers an invite widget in a joined group's feed when invites are enabled, and reports taps on
 * it as true through inviteSubject.
 */
package app.group.feed

import app.wall.feed.FeedItem
import app.wall.invite.WallInviteListener
import app.wall.invite.WallInviteVm
import androidx.lifecycle.MutableLiveData
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.entity.Group

class InviteWallViewModel(private val inviteEnabled: Boolean) {

    val state = MutableLiveData<FeedItem>()
    val inviteSubject = PublishSubject.create<Boolean>()

    val inviteListener = object : WallInviteListener {
        override fun onInvite(inviteWallWidgetVM: WallInviteVm) {
            inviteSubject.onNext(true)
        }
    }

    fun showInviteWall(group: Group?) {
        // Otherwise nothing is posted, so any earlier item stays in state.
        if (inviteEnabled && group?.isJoined == true) {
            state.postValue(FeedItem.InviteWallItem(WallInviteVm(listener = inviteListener)))
        }
    }
}
