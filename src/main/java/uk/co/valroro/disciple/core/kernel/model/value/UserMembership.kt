/*
 * Turns the server's membership string into a constant, with a fallback so callers never receive
 * null.
 */
package uk.co.valroro.disciple.core.kernel.model.value

/**
 * The signed-in user's standing in a group, as the server's membership_status names it.
 */
enum class UserMembership(val value: String) {

  MEMBER("member"),
  NOT_MEMBER("not_member"),
  REQUESTED("requested");

  companion object {
    /**
     * Match ignores case; an unknown or empty name gives NOT_MEMBER.
     */
    fun fromName(v: String): UserMembership {
      // Scans the constants in declaration order and returns the first case-insensitive match, so
      // "MEMBER" gives MEMBER.
      for (type in values()) {
        if (type.value.equals(v, true)) return type
      }
      return NOT_MEMBER
    }
  }
}
