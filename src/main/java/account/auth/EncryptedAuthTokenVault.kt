/*
 * Keeps the token as one JSON string in an encrypted preference file, with an in-memory copy in
 * front. save and clear also wipe the old class-named preference file. load first runs
 * migrateLegacyTokens, whose save may fill the cache before the encrypted file is read; key and
 * salt serve only that migration.
 */
package account.auth

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken

/**
 * Stores the token in encrypted preferences.
 * This class uses androidx.security, which uses the android keystore
 * to create a secret key which encrypts key and value using AES algorithm
 */
class EncryptedAuthTokenVault(
    private val context: Context,
    private val key: String,
    private val salt: String
) : AuthTokenVault {

    private val TOKEN_KEY = "authToken"
    private val PREFS_NAME = "encryptedAuth"
    private val keySpec: KeyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
    /**
     * The master key is fetched or created in the Android keystore at construction, so building
     * the vault does keystore and file work on the calling thread.
     */
    private val masterKeyAlias: String = MasterKeys.getOrCreate(keySpec)
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        PREFS_NAME,
        masterKeyAlias,
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
    /**
     * Once save or load sets it, load returns it without reading storage; only clear resets it.
     */
    private var cachedToken: AuthenticationToken? = null

    override fun save(authToken: AuthenticationToken) {
        // Wiping the old file first keeps a later load from migrating its values over this token.
        clearPrefs(context)
        // Field names are written in lower case with underscores, so a field refreshToken is
        // stored as refresh_token; load must use the same policy to read it back.
        val authString = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
            .toJson(authToken)
        prefs
            .edit()
            .putString(TOKEN_KEY, authString)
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

        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
        val authString = prefs.getString(TOKEN_KEY, null)

        // A missing or empty string, or JSON that fails to parse, leaves cachedToken as it was:
        // null, unless the migration just saved a token.
        if (!authString.isNullOrEmpty()) {
            try {
                cachedToken = gson.fromJson(authString, AuthenticationToken::class.java)
            } catch (exception: Exception) {
                Log.e("javaClass", "Exception inflating AuthenticationToekn from prefs $exception")
            }
        }

        return cachedToken
    }
}
