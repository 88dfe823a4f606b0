/*
 * Carries one event's going counts and friend accounts; the counts are stored separately, not
 * derived from the list size.
 */
package uk.co.valroro.disciple.core.service.events.dto

import uk.co.valroro.disciple.core.service.account.dto.AccountDto

data class EventRsvpDto(
        val eventId: String,
        val goingFriendsCount: Int,
        val goingUsersCount: Int,
        val goingFriends: ArrayList<AccountDto> = ArrayList()
)
