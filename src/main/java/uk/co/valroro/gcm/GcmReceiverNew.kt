package uk.co.valroro.gcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.scope.ui.ComponentProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import javax.inject.Inject
import uk.co.valroro.activity.StartupActivity
import uk.co.valroro.disciple.core.deeplink.DeepLinkExecutor
import uk.co.valroro.gifting4women.R

/**
 * The push receiver: Firebase hands it each push message, and it shows the message as a
 * notification whose tap starts the app at StartupActivity with the push payload under
 * [deepLinkKey] and [flagKey] set, so the start route opens the message's deep link.
 */
class GcmReceiverNew : FirebaseMessagingService() {

    @Inject
    lateinit var deepLinkExecutor: DeepLinkExecutor

    companion object {
        const val deepLinkKey = "deep_link"
        const val flagKey = "from_push_notification"
        /** The deep link as MainActivity reads it: the start hands it on under [deepLinkKey], so one key. */
        const val PUSH_NOTIFICATION = deepLinkKey
        private const val CHANNEL_ID = "push"
    }

    override fun onCreate() {
        super.onCreate()
        ComponentProvider.from(this).component().inject(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val payload = JsonObject()
        message.data.forEach { (key, value) -> payload.addProperty(key, value) }
        val arguments = deepLinkExecutor.create(payload)

        val intent = Intent(this, StartupActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(deepLinkKey, payload.toString())
            .putExtra(flagKey, true)
        val tap = PendingIntent.getActivity(this, payload.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(message.notification?.title ?: getString(R.string.app_name))
            .setContentText(arguments.message ?: message.notification?.body)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        manager.notify(payload.hashCode(), notification)
    }
}
