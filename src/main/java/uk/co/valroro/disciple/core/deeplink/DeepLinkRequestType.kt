/*
 * Sorts a DeepLinkPath into the kind of screen it targets. Absolute paths are always HTTP. Any
 * other path is decided by its first segment, and by the second segment for purchases and search
 * only. The match is exact and case-sensitive, so "Groups" gives UNKNOWN.
 */
package uk.co.valroro.disciple.core.deeplink

enum class DeepLinkRequestType {

    LIVE,
    HTTP,
    POSTS,
    WALLS,
    ONEFEED,
    FAN_WALLS,
    GROUPS,
    IMMERSIVE,
    PURCHASES_PREMIUM,
    PROFILE,
    MUSIC,
    ARCHIVE,
    EVENTS,
    FRIENDS,
    MESSAGES,
    ARTICLES,
    SEARCH,
    SEARCH_MEMBERS,
    HASH_TAGS,
    USERS,
    LANDING_SECTION,
    GROUP_DASHBOARD,
    UNKNOWN;

    companion object {
        /**
         * A null first segment, meaning no segment, gives UNKNOWN.
         */
        fun create(path: DeepLinkPath): DeepLinkRequestType {
            val segment: String? = path.safeParamNoQuery(0)
            val segment2: String? = path.safeParamNoQuery(1)
            path.safeParamNoQuery(2)
            path.safeParamNoQuery(3)
            return when {
                // This is checked before any segment, so an absolute link is HTTP whatever it
                // contains.
                path is DeepLinkPath.Absolute -> HTTP
                segment == null -> UNKNOWN
                segment == "fanwalls" -> FAN_WALLS
                segment == "groups" -> GROUPS
                segment == "immersive" -> IMMERSIVE
                // For example, purchases/premium gives PURCHASES_PREMIUM, but purchases alone or
                // purchases/other gives UNKNOWN.
                segment == "purchases" -> if (segment2 == "premium") PURCHASES_PREMIUM else UNKNOWN
                segment == "profile" -> PROFILE
                segment == "music" -> MUSIC
                segment == "archive" -> ARCHIVE
                // folders is an alias, so it leads to the same type as archive.
                segment == "folders" -> ARCHIVE
                segment == "events" -> EVENTS
                segment == "onefeed" -> ONEFEED
                segment == "posts" -> POSTS
                segment == "walls" -> WALLS
                segment == "friends" -> FRIENDS
                segment == "messages" -> MESSAGES
                segment == "articles" -> ARTICLES
                // For example, search/members gives SEARCH_MEMBERS, and search/anything-else gives
                // SEARCH.
                segment == "search" -> if (segment2 == "members") SEARCH_MEMBERS else SEARCH
                segment == "hashtags" -> HASH_TAGS
                segment == "users" -> USERS
                segment == "landingsection" -> LANDING_SECTION
                segment == "live" -> LIVE
                segment == "groupdashboard" -> GROUP_DASHBOARD
                else -> UNKNOWN
            }
        }
    }

}
