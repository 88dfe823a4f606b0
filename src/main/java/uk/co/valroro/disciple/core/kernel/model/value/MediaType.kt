/*
 * Media kinds keyed by API string; getByName falls back to IMAGE for unknown names.
 */
package uk.co.valroro.disciple.core.kernel.model.value

enum class MediaType(val value: String) {

  TEXT("none"),
  IMAGE("image"),
  VIDEO("video"),
  GIF("gif"),
  AUDIO("");

  companion object {
    fun getByName(name: String): MediaType = values().filter { it.value.equals(name) }.firstOrNull() ?: IMAGE
  }
}
