/*
 * Parts of a wall card that WallView shows or hides, driven by a list of these values.
 */
package app.feed.post

enum class WallComponentType {
    AUTHOR,
    PARAGRAPH,
    PROCESSING,
    LINKS,
    POLL,
    BUTTON,
    IMAGE_LIST,
    SOCIAL_ACTIONS,
    STICKER,
    NO_COMMENT_ALLOWED
}
