/*
 * Reads a failed registration. When the wrapped exception is an HttpException, init parses the
 * response body's "errors" object once. Each check then compares the code stored under one field
 * key against a fixed string.
 */
package uk.co.valroro.disciple.core.repository.account.model.value

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

import uk.co.valroro.disciple.core.kernel.model.value.BasicError

class RegisterError(val basicError: BasicError?) {
    var mappedResponse: JSONObject? = null
    private val KEY_EMAIL = "email"
    private val KEY_FACEBOOK_TOKEN = "facebook_token"
    private val KEY_DISPLAY_NAME = "display_name"
    private val KEY_GOOGLE_TOKEN = "google_token"

    fun nameNotAvailable() = getOrNull(KEY_DISPLAY_NAME) == "not_available"
    fun facebookRegisterEmailMissing() = getOrNull(KEY_FACEBOOK_TOKEN) == "email_not_available"
    fun emailAlreadyTaken() = getOrNull(KEY_EMAIL) == "not_available"
    fun googleUserAlreadyTaken() = getOrNull(KEY_GOOGLE_TOKEN) == "invalid"
    /**
     * True when the email or the display name is reported as taken.
     */
    fun notAvailable() = emailAlreadyTaken() || nameNotAvailable()
    /**
     * True whenever the errors contain an email entry, whatever its code.
     */
    val isEmailError: Boolean get() = mappedResponse?.has(KEY_EMAIL) ?: false

    /**
     * Returns null when nothing was parsed, for a non-HTTP error or a failed parse, or when the
     * key is absent. In those cases every check above is false.
     */
    fun getOrNull(key: String): String? {
        var result: String? = null
        if (mappedResponse?.has(key) == true) {
            result = mappedResponse?.getString(key)
        }
        return result
    }

    init {
        val exception = basicError?.exception
        if (exception is HttpException) {
            // parse the error body of the HTTP failure and keep its "errors" object
            val errorString = exception.response()?.errorBody()?.string()
            try {
                // A body that is not JSON, or that has no "errors" object, throws JSONException
                // and leaves mappedResponse null.
                mappedResponse = JSONObject(errorString).getJSONObject("errors")
            } catch (e: JSONException) {
                mappedResponse = null
            }
        }
    }
}
