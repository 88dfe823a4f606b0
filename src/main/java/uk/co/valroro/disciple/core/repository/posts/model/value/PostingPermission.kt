/*
 * Maps posting permissions to their string values; fromName returns null on no match.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

enum class PostingPermission(val value: String) {
    EVERYONE("everyone"), ADMIN("admins_only");

    companion object {
        fun fromName(v: String): PostingPermission? {
            return values().firstOrNull { it.value == v }
        }
    }
}
