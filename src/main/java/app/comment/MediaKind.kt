/*
 * Two kinds of comment media: GIF or a set of images.
 */
package app.comment

enum class MediaKind {
    GIF,
    IMAGES,
}
