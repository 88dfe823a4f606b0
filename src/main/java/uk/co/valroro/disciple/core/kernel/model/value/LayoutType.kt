/*
 * Layout choices matched by their exact string value; fromName returns null when no value matches.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class LayoutType(val value: String = "") {
  CLASSIC("classic"),
  IMMERSIVE("immersive");

  companion object {
    fun fromName(v: String): LayoutType? {
      for (type in values()) {
        if (type.value == v) return type
      }
      return null;
    }
  }

}
