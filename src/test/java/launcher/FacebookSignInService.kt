/*
 * Plays Facebook's side of the app's log-in in tests. A test sets or clears the one user with
 * signIn and signOut. answer then completes the log-in activity that the app started, and
 * FacebookGraphShadow asks me for the /me body. The user JSON is the shared state: answer derives
 * the access token from it with token, and me accepts a token only while it equals token of the
 * current user. Signing in someone else, or signing out after a log-in, therefore makes the
 * earlier token's /me fail. answer must be called after the app has started the log-in.
 */
package launcher

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.util.Base64
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * Stands in for Facebook's login screen (FacebookActivity, which the served SDK starts for LoginManager's log-in) and for
 * Facebook's /me (through [FacebookGraphShadow]): it answers the app's log-in as signed out (cancelled) unless a test has set a
 * user with [signIn]; a signed-in user comes back as an access token (fb.<base64url JSON of the user>, which the stand-in server
 * reads) and /me answers that user's id, name and email for that token.
 */
object FacebookSignInService {

    /**
     * Volatile, so a user set on the test's thread is seen by whichever thread later reads it in
     * me or answer.
     */
    @Volatile private var user: JSONObject? = null

    fun signIn(id: String, name: String, email: String) {
        user = JSONObject().put("id", id).put("name", name).put("email", email)
    }

    fun signOut() {
        user = null
    }

    /**
     * Encodes the user's compact JSON as URL-safe base64 with no padding and no line breaks, after
     * "fb.". The same user JSON always gives the same string, and that equality is the only check
     * me makes.
     */
    private fun token(user: JSONObject) = "fb." + Base64.encodeToString(user.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

    /** The /me answer for [accessToken]: the signed-in user, null for any other token. */
    fun me(accessToken: String): String? = user?.takeIf { token(it) == accessToken }?.toString()

    /** Answers the log-in that [activity] started, as the login screen returns to it. */
    fun answer(activity: Activity) {
        // waitFor polls until the app has started an activity for a result; if none appears, the
        // test fails here with an AssertionError.
        val started = AppLauncher.waitFor { shadowOf(activity).nextStartedActivityForResult } ?: throw AssertionError("no Facebook log-in request")
        // The same start also sits in the plain started-activity queue; taking it off keeps a
        // later nextStartedActivity check in the test from seeing the login screen.
        shadowOf(activity).nextStartedActivity // the login screen, which this answers in its place
        // A local copy, so the null check and the token are both built from the same user even if
        // another thread signs out in between.
        val user = user
        if (user == null) {
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
            return
        }
        // The SDK's pending log-in request travels in the started intent's bundle. It is handed
        // back to createTokenResult, so the result answers that request.
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        val token = AccessToken(token(user), FacebookSdk.getApplicationId(), user.getString("id"), listOf("email", "public_profile"),
            null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, Date(), null)
        // The Result factory is private, so it is reached by reflection. The Parcelable it returns
        // goes back under the extra key that the login fragment reads.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
    }
}
