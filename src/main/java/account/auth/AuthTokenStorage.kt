/*
 * Moves a token from the oldest preference file, which is named after the AuthenticationToken
 * class, into an AuthTokenVault, then empties that file. Both vaults call migrateLegacyTokens from
 * load, and clearPrefs from save and clear.
 */
package account.auth

import android.content.Context
import app.client.shared.platform.core.common.TokenCipher
import account.auth.AuthTokenVault.AuthTokenKeys
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken

fun migrateLegacyTokens(
    loginDataVault: AuthTokenVault,
    context: Context,
    key: String,
    salt: String
) {
    val preferences = context.getSharedPreferences(AuthTokenKeys.TOKEN_CLASS_NAME, Context.MODE_PRIVATE)

    // A missing refresh token means there is nothing to migrate; migration empties the file, so
    // later calls return here.
    if (!preferences.contains(AuthTokenKeys.REFRESH_TOKEN_KEY)) {
        return
    }

    val saltedCipher = TokenCipher(key, salt)

    // All four values are read before save, because each vault's save starts with clearPrefs on
    // this same file.
    val accountToken = AuthenticationToken(
        saltedCipher.decrypt(preferences.getString(AuthTokenKeys.SECRET_ID_KEY, "")),
        saltedCipher.decrypt(preferences.getString(AuthTokenKeys.EXPIRES_KEY, "")),
        saltedCipher.decrypt(preferences.getString(AuthTokenKeys.SECRET_KEY, "")),
        saltedCipher.decrypt(preferences.getString(AuthTokenKeys.REFRESH_TOKEN_KEY, ""))
    )

    loginDataVault.save(accountToken)

    preferences.edit().clear().apply()
}

fun clearPrefs(context: Context) {
    val preferences = context.getSharedPreferences(AuthTokenKeys.TOKEN_CLASS_NAME, Context.MODE_PRIVATE)
    preferences.edit().clear().apply()
}
