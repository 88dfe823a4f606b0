/*
 * Four kinds of upload with no data, compared by identity.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

/**
 * What an upload carries, as UploadMediaFile's factory methods make it.
 */
enum class UploadMediaFileType {
    IMAGE,
    VIDEO,
    GIF,
    LIVESTREAM
}
