/*
 * Holds the invite widget and reports one feed impression to the tracker once the adapter emits a
 * visible id after subscription.
 */
package app.wall.feed

import app.analytics.events.InviteTracker
import ui.recycler.BindingViewHolder
import app.wall.invite.WallInviteWidget
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class InviteWallHolder(private val widget: WallInviteWidget, private val inviteTracker: InviteTracker) :
    BindingViewHolder(WidgetViewHolder(widget)) {

    private var subscription: Disposable? = null
    private var inviteSent = false

    override fun onAttached() {
        super.onAttached()

        widget.reset()
    }

    override fun onDetached() {
        super.onDetached()

        widget.release()
        subscription?.dispose()
        subscription = null
    }

    fun subscribeVisible(visibleEvent: PublishSubject<String>) {
        subscription?.dispose()

        // Any emitted id triggers sendInvite, not only this item's id.
        subscription = visibleEvent.subscribe({ sendInvite() }, InviteErrorPrinter)
    }

    fun sendInvite() {
        // inviteSent is never reset, so a holder tracks at most one impression in its lifetime,
        // even across detach and a new subscription.
        if (!inviteSent) {
            inviteTracker.trackFeedImpression()
            inviteSent = true
        }
    }

    private object InviteErrorPrinter : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }
}
