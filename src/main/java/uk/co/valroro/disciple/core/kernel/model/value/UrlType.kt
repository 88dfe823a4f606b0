/*
 * Names the linked site of a custom URL field by converting the server's string to a constant.
 */
package uk.co.valroro.disciple.core.kernel.model.value

/**
 * The site a custom URL field links to, by the server's name; an unknown name reads as NONE.
 */
enum class UrlType(val value: String) {
    FACEBOOK("facebook"),
    INSTAGRAM("instagram"),
    LINKEDIN("linkedin"),
    REDDIT("reddit"),
    SOUNDCLOUD("soundcloud"),
    SPOTIFY("spotify"),
    TWITTER("twitter"),
    NONE("");

    companion object {
        /**
         * Match is exact and case-sensitive, so "Facebook" reads as NONE, unlike UserMembership
         * and UserRole, which ignore case.
         */
        fun getByName(name: String): UrlType = values().firstOrNull { it.value == name } ?: NONE
    }
}
