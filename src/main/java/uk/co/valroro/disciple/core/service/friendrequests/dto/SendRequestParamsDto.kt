package uk.co.valroro.disciple.core.service.friendrequests.dto

/**
 * Body of a new friend request: the account that receives it.
 */
data class SendRequestParamsDto(val receiverId: Long)
