package uk.co.valroro.disciple.core.service.posts.dto

/**
 * One uploaded file: the name the post request carries (the upload's random id), its bucket and key.
 */
data class UploadMediaFileResultDto(
    val awsName: String,
    val bucket: String,
    val key: String
)
