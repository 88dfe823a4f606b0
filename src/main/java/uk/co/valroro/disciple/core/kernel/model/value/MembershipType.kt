/*
 * Membership kinds; fromName matches values ignoring case, so "public" gives PUBLIC, and returns
 * null otherwise.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class MembershipType(val value: String) {

  MANDATORY("Mandatory"),
  PUBLIC("Public"),
  PRIVATE("Private"),
  SECRET("Secret");

  companion object {
    fun fromName(v: String): MembershipType? {
      for (type in values()) {
        if (type.value.equals(v, true)) return type
      }
      return null;
    }
  }
}
