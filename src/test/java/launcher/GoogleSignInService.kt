/*
 * Plays Google's sign-in screen in tests: signIn and signOut set the one user the screen would
 * return, and answer delivers the activity result to the activity that launched the sign-in
 * intent. With no user it returns RESULT_CANCELED with a SIGN_IN_CANCELLED status. With a user it
 * returns RESULT_OK with a success status and a GoogleSignInAccount built from JSON, both in the
 * extras of the result intent.
 */
package launcher

import android.app.Activity
import android.content.Intent
import android.util.Base64
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * Stands in for Google's sign-in screen (the phone's Play services show it for the sign-in intent that
 * play-services-auth builds): it answers the app's request as signed out (cancelled) unless a test has
 * set a user with [signIn]; a signed-in user comes back as the account with an id token
 * (header.payload.signature, the payload naming the user) that the stand-in server reads.
 */
object GoogleSignInService {

    /**
     * Keys follow id-token claim names ("sub" holds the id), so the same JSON serves unchanged as
     * the id token's payload.
     */
    private var user: JSONObject? = null

    fun signIn(id: String, email: String, name: String) {
        user = JSONObject().put("sub", id).put("email", email).put("name", name)
    }

    fun signOut() {
        user = null
    }

    /** Answers the sign-in request that [activity] started, as the sign-in screen returns to it. */
    fun answer(activity: Activity) {
        // Polls until the app has started an activity for a result; fails the test with an
        // AssertionError if it never does.
        val request = AppLauncher.waitFor { shadowOf(activity).nextStartedActivityForResult } ?: throw AssertionError("no Google sign-in request")
        shadowOf(activity).nextStartedActivity // the sign-in screen, which this answers in its place
        val data = Intent()
        val user = user
        if (user == null) {
            data.putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        } else {
            // URL-safe, unpadded, unwrapped base64. idToken thus has three dot-separated parts:
            // the encoded {"alg":"RS256"} header, the encoded user claims, and the literal text
            // "signature".
            fun part(json: JSONObject) = Base64.encodeToString(json.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            val idToken = part(JSONObject().put("alg", "RS256")) + "." + part(user) + ".signature"
            // expirationTime is in seconds, one hour ahead: a clock of 1,000,000,000 ms gives
            // 1,000,000 + 3600 = 1,003,600.
            val account = JSONObject().put("id", user.getString("sub")).put("tokenId", idToken).put("email", user.getString("email"))
                .put("displayName", user.getString("name")).put("expirationTime", (System.currentTimeMillis() / 1000 + 3600).toString())
                .put("obfuscatedIdentifier", user.getString("sub")).put("grantedScopes", JSONArray(listOf("profile", "email")))
            // The account that zaa returns for this JSON string goes under the
            // "googleSignInAccount" extra, next to the status.
            data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()))
            data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        }
        // The result code follows the same null check as the extras: cancelled without a user, OK
        // with one.
        shadowOf(activity).receiveResult(request.intent, if (user == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
    }
}
