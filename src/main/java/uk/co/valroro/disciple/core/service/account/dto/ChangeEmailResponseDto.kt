package uk.co.valroro.disciple.core.service.account.dto

import uk.co.valroro.disciple.core.service.settings.dto.ResponseEmailDto

/**
 * Email details come back nested under an "email" key.
 */
data class ChangeEmailResponseDto(
    val email: ResponseEmailDto
) {
    /** True when the server keeps the old address until the member confirms the new one. */
    fun isConfirmationRequired(): Boolean = email.confirmationRequired
}
