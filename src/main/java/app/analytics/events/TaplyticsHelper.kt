/*
 * Wraps the Taplytics SDK: init stores the app's package name as a user attribute and then starts
 * the SDK with the app key, while the other methods log post events or reset the signed-in user.
 */
package app.analytics.events

import android.content.Context
import com.taplytics.sdk.Taplytics
import org.json.JSONObject

class TaplyticsHelper {
    fun init(context: Context) {
        val attributeMap = JSONObject()
        // The package name goes under the "AppID" attribute.
        attributeMap.put(APP_ID_KEY, context.packageName)
        Taplytics.setUserAttributes(attributeMap)
        Taplytics.startTaplytics(context, TAPLYTICS_APP_KEY)
    }

    fun logMakePost() {
        Taplytics.logEvent(MAKE_POST_EVENT)
    }

    fun logSharePost() {
        Taplytics.logEvent(SHARE_POST_EVENT)
    }

    /**
     * Ends the user's session: Taplytics forgets the signed-in user.
     */
    fun endSession() {
        Taplytics.resetAppUser()
    }

    companion object {
        const val TAPLYTICS_APP_KEY = "YOUR_TAPLYTICS_API_KEY"
        private const val APP_ID_KEY = "AppID"
        private const val MAKE_POST_EVENT = "make_post"
        private const val SHARE_POST_EVENT: String = "share_post"
    }
}
