/*
 * Contract for persisting one authentication token; its companion holds the file name and keys of
 * the old preference layout that migrateLegacyTokens reads.
 */
package account.auth

import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken

interface AuthTokenVault {
    fun save(authToken: AuthenticationToken)

    fun load(): AuthenticationToken?

    fun clear()

    companion object AuthTokenKeys {
        val TOKEN_CLASS_NAME = AuthenticationToken::class.java.name
        val SECRET_ID_KEY = "secret_id"
        val EXPIRES_KEY = "expires"
        val SECRET_KEY = "secret"
        val REFRESH_TOKEN_KEY = "refresh_token"
    }
}
