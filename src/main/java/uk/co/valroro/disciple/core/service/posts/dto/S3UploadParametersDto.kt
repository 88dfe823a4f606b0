/*
 * Carries what a direct upload needs: the target bucket, the key prefix and the session
 * credentials. Every part is nullable, so each one must be checked before use.
 */
package uk.co.valroro.disciple.core.service.posts.dto

/**
 * Where and with which temporary credentials an upload goes: the bucket and key prefix of the
 * policy, and the session credentials.
 */
data class S3UploadParametersDto(
    val policy: Policy?,
    val credentials: Credentials?
) {
    data class Policy(
        val bucket: String?,
        val keyPrefix: String?
    )

    data class Credentials(
        val accessKeyId: String?,
        val secretAccessKey: String?,
        val sessionToken: String?
    )
}
