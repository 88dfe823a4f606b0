package uk.co.valroro.disciple.core.repository.account.model.entity

/**
 * The session that the server hands out at sign-in; the vaults in account/auth keep it. Stored as
 * JSON with the field names below.
 */
data class AuthenticationToken(
    val secretId: String,
    val expires: String,
    val secret: String,
    val refreshToken: String = ""
) {
    /** The request headers that sign a call with this session, as the API client sends them. */
    fun asMap(): Map<String, String> = mapOf("X-Secret-Id" to secretId, "X-Secret" to secret)
}
