/*
 * Stores the token as Gson JSON, encrypted with TokenCipher under key and salt, in an ordinary
 * private preference file. It keeps the same cache, legacy-file wipe and migration steps as
 * EncryptedAuthTokenVault, but JSON field names keep their Kotlin spelling.
 */
package account.auth

import android.content.Context
import android.util.Log
import app.client.shared.platform.core.common.TokenCipher
import com.google.gson.Gson
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken

/**
 * Legacy methods for storing tokens, for backwards compatibility
 */

class LegacyAuthTokenVault(
    private val context: Context,
    private val key: String,
    private val salt: String
) : AuthTokenVault {

    private val gson = Gson()
    private val PREFS_NAME = "authTokenLegacy"
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val TOKEN_KEY = "authToken"
    private var cachedToken: AuthenticationToken? = null
    private val cipher = TokenCipher(key, salt)

    override fun save(authToken: AuthenticationToken) {
        clearPrefs(context)
        val authString = gson.toJson(authToken)
        // Only the value is encrypted; the preference key stays plain.
        prefs
            .edit()
            .putString(TOKEN_KEY, cipher.encrypt(authString))
            .commit()
        cachedToken = authToken
    }

    override fun clear() {
        cachedToken = null
        clearPrefs(context)
        prefs
            .edit()
            .clear()
            .commit()
    }

    override fun load(): AuthenticationToken? {

        cachedToken?.let {
            return it
        }

        migrateLegacyTokens(this, context, key, salt)

        val authString = prefs.getString(TOKEN_KEY, null)

        // With no stored string the result is whatever the migration cached, or null.
        if (authString.isNullOrEmpty()) return cachedToken

        val decrypted = cipher.decrypt(authString)

        // An empty decryption result is not parsed, and a parse failure is only logged; either way
        // the earlier cachedToken is returned.
        if (decrypted.isNotEmpty()) {
            try {
                cachedToken = gson.fromJson(decrypted, AuthenticationToken::class.java)
            } catch (exception: Exception) {
                Log.e("javaClass", "Error loading legacy encrypted file")
            }
        }

        return cachedToken
    }
}
