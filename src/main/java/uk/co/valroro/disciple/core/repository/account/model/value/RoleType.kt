/*
 * Maps role strings to roles, with ANONYMOUS as the default.
 */
package uk.co.valroro.disciple.core.repository.account.model.value

enum class RoleType(val value: String) {
    ANONYMOUS("anonymous"),
    USER("user"),
    CONTRIBUTOR("contributor"),
    ARTIST("artist"),
    MANAGER("manager"),
    MODERATOR("moderator"),
    ADMINISTRATOR("administrator");

    companion object {
        /**
         * Folds over all roles and keeps the last one whose value equals name, so "artist" gives
         * ARTIST, and null or unknown names give ANONYMOUS.
         */
        fun getByName(name: String?) = RoleType.values().fold(ANONYMOUS, { acc, roleType -> if (roleType.value == name) roleType else acc })
    }
}
