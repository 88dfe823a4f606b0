/*
 * Lists the media kinds a PostMedia can carry: image, GIF, video.
 */
package app.posts.feed

enum class PostMediaType {
    IMAGE,
    GIF,
    VIDEO
}
