/*
 * Converts account-related service DTOs into kernel and repository entities, replacing nullable
 * DTO fields with defaults where the target needs a value. Every converter is a stateless function
 * on the companion object. toAccount is the widest entry point and delegates its avatar, custom
 * values and legal agreement to the smaller converters. toConversationMessage reuses toFriend for
 * the author. Friend avatars go through the separate ImageMapper, while account avatars use this
 * object's own toImage and toImageVersionEntry.
 */
package app.account.mapping2

import app.image.map.ImageMapper
import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.AgreedLegal
import uk.co.valroro.disciple.core.kernel.model.entity.Choice
import uk.co.valroro.disciple.core.kernel.model.entity.CustomUserField
import uk.co.valroro.disciple.core.kernel.model.entity.CustomValue
import uk.co.valroro.disciple.core.kernel.model.entity.Friend
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersion2
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Relationship
import uk.co.valroro.disciple.core.kernel.model.value.UrlType
import uk.co.valroro.disciple.core.kernel.model.value.ValueType
import uk.co.valroro.disciple.core.repository.account.model.entity.AuthenticationToken
import uk.co.valroro.disciple.core.repository.account.model.entity.MailingItem
import uk.co.valroro.disciple.core.repository.account.model.entity.UserNewMessageNotification
import uk.co.valroro.disciple.core.repository.account.model.value.RoleType
import uk.co.valroro.disciple.core.repository.account.model.value.SubscriptionStatus
import uk.co.valroro.disciple.core.repository.conversation.model.ConversationMessage
import uk.co.valroro.disciple.core.service.account.dto.AccountAvatarDto
import uk.co.valroro.disciple.core.service.account.dto.AccountDto
import uk.co.valroro.disciple.core.service.account.dto.AccountImageVersionDto
import uk.co.valroro.disciple.core.service.account.dto.AgreedLegalDto
import uk.co.valroro.disciple.core.service.account.dto.AuthenticationTokenDto
import uk.co.valroro.disciple.core.service.account.dto.ChoiceDto
import uk.co.valroro.disciple.core.service.account.dto.CustomFieldDto
import uk.co.valroro.disciple.core.service.account.dto.CustomValueDto
import uk.co.valroro.disciple.core.service.account.dto.MailingItemDto
import uk.co.valroro.disciple.core.service.account.dto.MailingResponseDto
import uk.co.valroro.disciple.core.service.conversation.dto.FriendDto

class DtoMappers {

    /**
     * Holds no state, so callers use DtoMappers.toX directly without creating an instance.
     */
    companion object {
        /**
         * Builds an Account positionally, so the argument order must match the Account
         * constructor. A null email becomes "" and a null relationship is looked up as "". A null
         * accessibleWalls becomes a new empty list, and a null customUserValues list becomes an
         * empty ArrayList; otherwise each value is converted by toCustomValue in its original
         * order.
         */
        fun toAccount(dto: AccountDto) = Account(dto.id.toString(),
                dto.email ?: "",
                dto.displayName,
                toImage(dto.avatar),
                Relationship.getByName(dto.relationship ?: ""),
                dto.bornAt,
                dto.sex,
                dto.acceptsFriendRequests,
                dto.facebookUid,
                dto.canPush,
                dto.accessibleWalls ?: arrayListOf(),
                RoleType.getByName(dto.role),
                dto.verified,
                dto.emailConfirmationRequired,
                dto.emailConfirmed,
                dto.followable,
                dto.followed,
                dto.friendsCount,
                dto.postsCount,
                ArrayList(dto.customUserValues?.map { toCustomValue(it) }.orEmpty()),
                dto.trialTaken,
                toAgreedLegal(dto.agreedLegal),
                dto.onboardingCompleted,
                SubscriptionStatus.parse(dto.subscriptionStatus),
                dto.followersCount,
                dto.followedUsersCount)

        /**
         * Returns null for a null DTO so that an account without an agreement keeps agreedLegal
         * null rather than getting an empty object.
         */
        fun toAgreedLegal(dto: AgreedLegalDto?): AgreedLegal? {
            if (dto === null) return null
            return AgreedLegal(dto.privacyPolicyVersion, dto.termsConditionsVersion)
        }

        /**
         * Copies the four token fields in the order the AuthenticationToken constructor expects.
         */
        fun toAuthenticationToken(dto: AuthenticationTokenDto) =
                AuthenticationToken(dto.secretId, dto.expires, dto.secret, dto.refreshToken)

        fun toChoice(entry: ChoiceDto) = Choice(entry.id, entry.label)

        /**
         * Resolves the valueType string through ValueType.getByName and converts each choice with
         * toChoice, keeping their order.
         */
        fun toCustomField(entry: CustomFieldDto): CustomUserField {
            return CustomUserField(
                    entry.id,
                    entry.title,
                    ValueType.getByName(entry.valueType),
                    entry.mandatory,
                    entry.showOnOnboarding,
                    entry.public,
                    entry.choices.map { toChoice(it) }
            )
        }

        /**
         * A null urlType is looked up as "" instead of being passed to UrlType.getByName as null.
         */
        fun toCustomValue(entry: CustomValueDto): CustomValue {
            return CustomValue(
                    entry.fieldId,
                    entry.value,
                    UrlType.getByName(entry.urlType ?: "")
            )
        }

        /**
         * Unlike toAccount, a missing relationship defaults to "no_relation", a missing display
         * name to "", and the avatar is converted by ImageMapper rather than by toImage in this
         * object.
         */
        fun toFriend(dto: FriendDto) = Friend(dto.id.toString(), dto.displayName ?: "",
                Relationship.getByName(dto.relationship ?: "no_relation"),
                dto.acceptsFriendsRequests, dto.verified,
                dto.avatar?.let { ImageMapper.toImage(it) },
                dto.friendsCount, dto.followersCount, dto.followedUsersCount, dto.postsCount)

        /**
         * Returns null when either the DTO or its id is null. Otherwise the id is turned into a
         * string and each version entry is converted by toImageVersionEntry.
         */
        fun toImage(dto: AccountAvatarDto?): ImageFromApi? {
            return if (dto?.id != null) {
                ImageFromApi(dto.id.toString(),
                        ImageVersions2(dto.versions.entries.associateTo(LinkedHashMap<String, ImageVersion2>()) {
                            toImageVersionEntry(it)
                        })
                )
            } else null
        }

        /**
         * Keeps the version key and replaces each missing field with a default. For example, an
         * entry "small" with width null and height 120 becomes ("small", ImageVersion2 with width
         * 0 and height 120), and a null baseUrl becomes "".
         */
        fun toImageVersionEntry(entry: Map.Entry<String, AccountImageVersionDto>): Pair<String, ImageVersion2> {
            return Pair(entry.key, ImageVersion2(
                    entry.value.baseUrl ?: "",
                    entry.value.thumbnailUrl ?: "",
                    entry.value.extension ?: "",
                    entry.value.mimeType ?: "",
                    entry.value.width ?: 0,
                    entry.value.height ?: 0
            ))
        }

        fun toMailingItem(dto: MailingItemDto) = MailingItem(dto.id, dto.name, dto.optOut)
        /**
         * Converts every mailing list in the response with toMailingItem and returns them in the
         * same order.
         */
        fun toMailingItems(dto: MailingResponseDto) = dto.mailingLists.map { toMailingItem(it) }


        /**
         * The author is converted through toFriend, so its relationship and display-name defaults
         * apply to message authors as well.
         */
        fun toConversationMessage(dto: UserNewMessageNotification) =
                ConversationMessage(dto.id, dto.conversationId, dto.content, dto.sentAt, toFriend(dto.author))
    }
}
