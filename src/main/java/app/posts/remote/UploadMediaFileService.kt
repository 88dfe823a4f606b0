/*
 * Declares the contract for uploading a media file with S3 upload parameters; the call hands back
 * an UploadCall that yields an UploadMediaFileResultDto.
 */
package app.posts.remote

import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileResultDto
import app.io.upload.UploadCall
import app.posts.progress.ProgressCallback

interface UploadMediaFileService {

    /**
     * The callback is nullable, so callers may start an upload without supplying one.
     */
    fun upload(s3UploadParameters: S3UploadParametersDto,
               uploadMediaFileDto: UploadMediaFileDto,
               callback: ProgressCallback?)
            : UploadCall<UploadMediaFileResultDto>
}
