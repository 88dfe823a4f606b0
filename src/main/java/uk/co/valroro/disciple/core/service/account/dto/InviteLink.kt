/*
 * Carries an invite link's id, code, active flag and URL, all nullable.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class InviteLink (
        val id: Long?,
        val code: String?,
        val active: Boolean?,
        val url: String?
)
