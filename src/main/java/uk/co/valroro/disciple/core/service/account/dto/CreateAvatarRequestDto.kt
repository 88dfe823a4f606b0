/*
 * Carries an optional file URL; omitting it leaves file_url null.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class CreateAvatarRequestDto (
    val file_url: String? = null
)
