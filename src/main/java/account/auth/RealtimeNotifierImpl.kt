/*
 * Joins the app's realtime updates channel and turns its messages into notification-count and
 * conversation-message events. subscribe builds the channel name from the appPubNub prefix and the
 * startup response. It then routes every message from messagingService through onRealtimeMessage,
 * which drops other channels and dispatches on the JSON type field. notifications holds the latest
 * counts, from startup or from the channel, and resetUnreadCount edits that snapshot. Deep links
 * bypass the channel: emitDeepLink pushes straight to deepLinkEvents.
 */
package account.auth

import app.account.mapping2.DtoMappers
import app.startup.StartupRepository
import app.api.messaging.MessagingService
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.deeplink.DeepLinkArguments
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNewMessageNotificationResponse
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotifications
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNotificationsResponse
import uk.co.valroro.disciple.core.repository.app.AppRepository
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage

class RealtimeNotifierImpl(
    private val messagingService: MessagingService,
    private val gson: Gson,
    private val appRepository: AppRepository,
    private val startupRepository: StartupRepository
) : RealtimeNotifier {

    private val NOTIFICATION_COUNTS_TYPE = "notification_counts"
    private val MESSAGE_TYPE = "message"

    private var channel: String? = null
    override var notifications: UserNotifications? = null
    override val notificationEvents: PublishSubject<UserNotifications> = PublishSubject.create()
    override val messageEvents: PublishSubject<ConversationMessage> = PublishSubject.create()
    override val deepLinkEvents: PublishSubject<DeepLinkArguments> = PublishSubject.create()
    /**
     * Holds the getMessages subscription; subscribe replaces it.
     */
    var subscriptions = CompositeDisposable()

    private val currentScreen = CurrentScreen()

    override fun currentScreen() = currentScreen

    override fun emitDeepLink(args: DeepLinkArguments) {
        deepLinkEvents.onNext(args)
    }

    override fun hasDeepLinkObservers(): Boolean {
        return deepLinkEvents.hasObservers()
    }

    /**
     * Sets one key's unread post count to zero and recomputes the unread-posts total as the sum of
     * the map. For example, counts {a=3, b=2} with key a give {a=0, b=2} and a total of 2; an
     * absent key is added as 0. The other fields, totalNotificationsCount included, are copied
     * unchanged. Without a current snapshot nothing is stored or emitted.
     */
    override fun resetUnreadCount(key: String?) {
        if (key == null) return
        var postCounts = notifications?.unreadPostsCounts ?: emptyMap()
        postCounts = postCounts.toMutableMap()
        postCounts.put(key, 0)
        notifications?.let {
            var notifications = UserNotifications(
                    it.unreadMessagesCount,
                    it.friendRequestsCount,
                    postCounts.values.sum(),
                    postCounts,
                    it.newActivitiesCount,
                    it.totalNotificationsCount,
                    it.calculatedAt)
            this.notifications = notifications
            notificationEvents.onNext(notifications)
        }
    }

    /**
     * Does nothing until a startup response with an updates channel exists.
     * The startup's counts become [notifications] (the menu's first badges) whenever a response exists.
     */
    override fun subscribe() {

        val pubnubPrefix = appRepository.appPubNub().pubnubPrefix
        val updatesChannel = startupRepository.getStartupResponse()?.let {
                    notifications = it.notificationCountData
                    it.updatesChannel
                }
        updatesChannel?.let {
            val fullChannel = pubnubPrefix + it
            channel = fullChannel
            messagingService.subscribeToChannel(fullChannel)
            // The previous message subscription is disposed before a new one is added, so repeated
            // subscribe calls do not handle each message twice.
            subscriptions.clear()
            subscriptions = CompositeDisposable()
            subscriptions.add(
                    messagingService.getMessages().subscribe { message ->
                        onRealtimeMessage(message.first, message.second)
                    })
        }
    }

    /**
     * Only the service channel is released; channel and the message subscription stay until the
     * next subscribe.
     */
    override fun unsubscribe() {
        channel?.let {
            messagingService.unsubscribeFromChannel(it)
        }
    }

    fun onRealtimeMessage(channel: String, msg: String) {
        // The service stream carries (channel, message) pairs. Pairs for any channel other than
        // the stored full channel are dropped, and so is every pair that arrives before subscribe
        // sets it.
        if (channel != this.channel) return

        val json = gson.fromJson<JsonObject>(msg, JsonObject::class.java)
        // Types other than the two known ones are ignored.
        when (json.get("type").asString) {
            NOTIFICATION_COUNTS_TYPE -> {
                val dto = gson.fromJson<UserNotificationsResponse>(
                        json,
                        UserNotificationsResponse::class.java)
                // Incoming counts are stored in notifications and emitted, so resetUnreadCount
                // works on the latest values.
                notifications = dto.`object`
                notificationEvents.onNext(dto.`object`)
            }
            MESSAGE_TYPE -> {
                val dto = gson.fromJson<UserNewMessageNotificationResponse>(
                        json, UserNewMessageNotificationResponse::class.java)

                DtoMappers.toConversationMessage(dto.`object`).let {
                    messageEvents.onNext(it)

                }
            }
            else -> {
            }
        }
    }
}
