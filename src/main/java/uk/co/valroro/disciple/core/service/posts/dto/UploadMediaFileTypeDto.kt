/*
 * Tells image uploads apart from video uploads.
 */
package uk.co.valroro.disciple.core.service.posts.dto

/** The kinds of media file that the uploader sends. */
enum class UploadMediaFileTypeDto {
    IMAGE,
    VIDEO
}
