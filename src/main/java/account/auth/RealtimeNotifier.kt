/*
 * Describes the live-update source: three streams for notification counts, chat messages and deep
 * links, the latest counts, and the subscribe and unsubscribe lifecycle.
 */
package account.auth

import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

interface RealtimeNotifier {

    /**
     * These are PublishSubjects, which deliver only to current observers, so hasDeepLinkObservers
     * tells a caller whether emitDeepLink would reach anyone.
     */
    val notificationEvents: PublishSubject<UserNotifications>
    val messageEvents: PublishSubject<ConversationMessage>
    val deepLinkEvents: PublishSubject<DeepLinkArguments>
    val notifications: UserNotifications?

    fun hasDeepLinkObservers(): Boolean
    fun subscribe()
    fun unsubscribe()
    fun emitDeepLink(args: DeepLinkArguments)
    fun resetUnreadCount(key: String?)

    /**
     * The deep link of the screen on show, which a screen reports while it is visible.
     */
    fun currentScreen(): CurrentScreen
}

/**
 * update is the only way to change args, since the setter is private.
 */
class CurrentScreen {
    var args: DeepLinkArguments? = null
        private set

    fun update(args: DeepLinkArguments?) {
        this.args = args
    }
}
