/*
 * Holds a single nullable InviteLink under the snake_case field invite_link.
 */
package uk.co.valroro.disciple.core.service.account.dto

data class AccountInviteLinkDto(
    val invite_link: InviteLink?
)
