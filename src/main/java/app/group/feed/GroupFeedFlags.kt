/*
 * Extension properties and functions that answer the group feed screens' questions about a Group.
 * Each one is read straight from one or two of the group's fields and keeps no state of its own.
 */
package app.group.feed

import uk.co.valroro.disciple.core.kernel.model.entity.Account
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.kernel.model.value.UserRole

/*
 * What the group feed screens ask of a group, read from the group's own fields. Written from the
 * callers in this package and app.groupdetail (GroupDetailViewModel treats a key starting with '#'
 * as a hashtag feed, which is also the dynamic feed the wall builds locally).
 */

/** A hashtag feed's key (the dynamic feeds that have no group on the server). */
fun isHashtagKey(key: String?): Boolean = key?.startsWith("#") == true

/**
 * True exactly when the group's key starts with '#'; a null key gives false.
 */
val Group.isHashtag: Boolean
    get() = isHashtagKey(key)

/** The app-wide activity feed ("one feed"). */
val Group.isActivityFeed: Boolean
    get() = onefeed

/**
 * True only when the user's role is ADMIN.
 */
val Group.isAdmin: Boolean
    get() = userRole == UserRole.ADMIN

/** The user may post on the group's wall. */
val Group.canEdit: Boolean
    get() = isPostable

/** The info icon leads to the group's info page, which the activity feed has none of. */
val Group.shouldAnnounce: Boolean
    get() = !isActivityFeed

/** The account may see the group's content: it is a member (or the group is among its groups). */
fun Account.canAccessGroup(group: Group): Boolean =
    group.userMembership == UserMembership.MEMBER || findGroup(group.key) != null

/**
 * Public and private are read from membershipType separately, so a group of any other membership
 * type is neither.
 */
val Group.isPublic: Boolean
    get() = membershipType == MembershipType.PUBLIC

val Group.isPrivate: Boolean
    get() = membershipType == MembershipType.PRIVATE
