/*
 * Describes one media upload: a required type plus an optional file, file name, byte buffer or
 * giphy id.
 */
package uk.co.valroro.disciple.core.service.posts.dto

import app.io.buffer.GrowableByteBuffer
import java.io.File

data class UploadMediaFileDto(
    val type: UploadMediaFileTypeDto,
    val file: File?,
    val fileName: String?,
    val baos: GrowableByteBuffer?,
    val giphyId: String?
)
