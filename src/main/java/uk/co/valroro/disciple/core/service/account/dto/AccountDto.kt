package uk.co.valroro.disciple.core.service.account.dto

import org.joda.time.DateTime

/**
 * The account as the server sends it (snake_case keys through the API Gson); DtoMappers.toAccount
 * turns it into the Account entity.
 */
data class AccountDto(
    val id: Int,
    val email: String?,
    val displayName: String?,
    val avatar: AccountAvatarDto?,
    val relationship: String?,
    val bornAt: DateTime?,
    val sex: String?,
    val acceptsFriendRequests: Boolean,
    val facebookUid: String?,
    val canPush: Boolean,
    val accessibleWalls: ArrayList<String>?,
    val role: String?,
    val verified: Boolean,
    val emailConfirmationRequired: Boolean,
    val emailConfirmed: Boolean,
    val followable: Boolean,
    val followed: Boolean,
    val friendsCount: Int,
    val postsCount: Int,
    val customUserValues: List<CustomValueDto>?,
    val trialTaken: Boolean,
    val agreedLegal: AgreedLegalDto?,
    val onboardingCompleted: Boolean,
    val subscriptionStatus: String?,
    val followersCount: Int,
    val followedUsersCount: Int
)
