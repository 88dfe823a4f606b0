/*
 * Turns the server's role string into a constant; unlike UserMembership, an unmatched name yields
 * null, which callers must handle.
 */
package uk.co.valroro.disciple.core.kernel.model.value

/**
 * The signed-in user's role in a group, as the server's user_role names it.
 */
enum class UserRole(val value: String) {

  ADMIN("admin"),
  MEMBER("member");

  companion object {
    /**
     * Match ignores case; an unknown name gives null.
     */
    fun fromName(v: String): UserRole? {
      for (type in values()) {
        if (type.value.equals(v, true)) return type
      }
      return null
    }
  }
}
