/*
 * Release categories, each paired with the name the server uses for it.
 */
package app.music.types

enum class ReleaseType(val serverName: String) {
    EXCLUSIVE("exclusive"),
    ALBUM("album"),
    EP("ep"),
    SINGLE("single")
}
