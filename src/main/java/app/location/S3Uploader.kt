/*
 * Uploads a media file to S3 and reports the outcome through an UploadCall that the caller keeps
 * while the transfer runs. upload picks a path by the file's type: images are sent from an
 * in-memory buffer with one putObject request, and videos are sent from a File through
 * TransferUtility. Both paths build the object key from the policy's key prefix, a slash, a fresh
 * random UUID, an underscore and the file name. Both finish the call with a result that carries
 * that UUID, bucket and key. Temporary credentials come from the upload parameters, and progress
 * goes to the optional ProgressCallback as a fraction.
 */
package app.location

import android.content.Context
import com.amazonaws.auth.AWSSessionCredentials
import com.amazonaws.event.ProgressEvent
import com.amazonaws.event.ProgressListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PutObjectRequest
import app.io.upload.UploadCall
import app.io.buffer.GrowableByteBuffer
import app.posts.remote.UploadMediaFileService
import app.posts.progress.ProgressCallback
import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileResultDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileTypeDto
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger

class S3Uploader(
    private val context: Context
) : UploadMediaFileService {

    /**
     * Every branch returns an UploadCall, so an unsupported type is reported through the returned
     * call rather than thrown from here.
     */
    override fun upload(
        uploadParametersDto: S3UploadParametersDto,
        uploadMediaFileDto: UploadMediaFileDto,
        progressCallback: ProgressCallback?
    ): UploadCall<UploadMediaFileResultDto> {
        return when (uploadMediaFileDto.type) {
            UploadMediaFileTypeDto.IMAGE -> {
                uploadImage(
                    uploadParametersDto,
                    uploadMediaFileDto,
                    progressCallback
                )
            }
            UploadMediaFileTypeDto.VIDEO -> {
                uploadVideo(
                    uploadParametersDto,
                    uploadMediaFileDto,
                    progressCallback
                )
            }
            else -> {
                // Any type other than IMAGE or VIDEO ends up here, and the call is failed before
                // it is returned.
                val error = RuntimeException("Invalid image type")
                val uploadCall = UploadCall<UploadMediaFileResultDto>()
                uploadCall.fail(error)
                uploadCall
            }
        }
    }

    /**
     * Requires uploadMediaFileDto.baos to be non-null, because the !! below throws otherwise. The
     * content length is taken from the buffer's current size, so the request declares how long the
     * stream is.
     */
    fun uploadImage(
        uploadParametersDto: S3UploadParametersDto,
        uploadMediaFileDto: UploadMediaFileDto,
        progressCallback: ProgressCallback?
    ): UploadCall<UploadMediaFileResultDto> {

        val s3Logger = Logger.getLogger("com.amazonaws.request")
        s3Logger.level = Level.FINEST

        val baos = uploadMediaFileDto.baos!!
        val s3Client = AmazonS3Client(UploadCredentials(uploadParametersDto))
        // With no policy the bucket becomes an empty string, while a null keyPrefix on the next
        // line is interpolated as the text "null".
        val s3Bucket = uploadParametersDto.policy?.bucket.orEmpty()
        val uuid = UUID.randomUUID().toString()
        // Example: keyPrefix "media", UUID "1234" and fileName "a.jpg" give the key
        // "media/1234_a.jpg".
        val s3Key = "${uploadParametersDto.policy?.keyPrefix}/$uuid" + "_" + uploadMediaFileDto.fileName
        val metadata = ObjectMetadata()
        val contentLength = baos.size().toLong()
        metadata.contentType = "image/jpeg"
        metadata.contentLength = contentLength

        // The same buffer feeds the request stream and is handed to the progress listener, which
        // divides by its size.
        val uploadRequest = PutObjectRequest(s3Bucket, s3Key, baos.newInputStream(), metadata)
        val uploadCall = UploadCall<UploadMediaFileResultDto>()
        // The listener is attached before putObject so that every event from this request reaches
        // uploadCall.
        uploadRequest.generalProgressListener = UploadProgressListener(
            baos,
            progressCallback,
            uploadCall,
            uuid,
            s3Bucket,
            s3Key
        )

        // putObject runs the request on the calling thread, and the listener completes or fails
        // uploadCall from the events it emits.
        s3Client.putObject(uploadRequest)
        return uploadCall
    }

    /**
     * Requires uploadMediaFileDto.file to be non-null. TransferUtility needs the Android context,
     * which is the reason the class keeps one. The method returns as soon as the transfer is
     * queued, and the listener completes the call later.
     */
    fun uploadVideo(
        uploadParametersDto: S3UploadParametersDto,
        uploadMediaFileDto: UploadMediaFileDto,
        progressCallback: ProgressCallback?
    ): UploadCall<UploadMediaFileResultDto> {

        val s3Logger = Logger.getLogger("com.amazonaws.request")
        s3Logger.level = Level.FINEST

        val s3Client = AmazonS3Client(UploadSessionCredentials(uploadParametersDto))
        val transferUtility = TransferUtility
            .builder()
            .s3Client(s3Client)
            .context(context)
            .build()

        val s3Bucket = uploadParametersDto.policy?.bucket.orEmpty()
        val uuid = UUID.randomUUID().toString()
        // Unlike the image path, this key uses the File's own name rather than the fileName field.
        val s3Key = "${uploadParametersDto.policy?.keyPrefix}/$uuid" + "_${uploadMediaFileDto.file!!.name}"
        val metadata = ObjectMetadata()
        metadata.contentLength = uploadMediaFileDto.file!!.length()
        metadata.contentType = "video/mp4"

        // upload starts the transfer and returns an observer, and the listener is set on it
        // immediately afterwards.
        val transferObserver = transferUtility.upload(s3Bucket, s3Key, uploadMediaFileDto.file, metadata)
        val uploadCall = UploadCall<UploadMediaFileResultDto>()
        transferObserver.setTransferListener(UploadTransferListener(
            progressCallback,
            uploadCall,
            uuid,
            s3Bucket,
            s3Key
        ))

        return uploadCall
    }

    /**
     * Gives the S3 client session credentials from the DTO, and any missing value becomes an empty
     * string. Each getter reads the DTO at the moment it is called.
     */
    private class UploadCredentials(
        val uploadParametersDto: S3UploadParametersDto
    ) : AWSSessionCredentials {

        override fun getAWSAccessKeyId(): String {
            return uploadParametersDto.credentials?.accessKeyId ?: ""
        }

        override fun getAWSSecretKey(): String {
            return uploadParametersDto.credentials?.secretAccessKey ?: ""
        }

        override fun getSessionToken(): String {
            return uploadParametersDto.credentials?.sessionToken ?: ""
        }
    }

    /**
     * Turns the request's progress events into a fraction of the buffer size and completes the
     * call based on the event code.
     */
    private class UploadProgressListener(
        private val baos: GrowableByteBuffer,
        private val progressCallback: ProgressCallback?,
        private val call: UploadCall<UploadMediaFileResultDto>,
        private val uuid: String,
        private val bucket: String,
        private val key: String
    ) : ProgressListener {

        /**
         * Each event carries only the bytes sent since the previous event, so the events are
         * summed here.
         */
        private var bytesTransferred = 0L

        override fun progressChanged(event: ProgressEvent) {

            bytesTransferred += event.bytesTransferred
            val overallProgress = if (bytesTransferred > 0) {
                // Example: after 300 bytes of a 1200-byte buffer the fraction is 300 / 1200.0 =
                // 0.25.
                bytesTransferred / baos.size().toDouble()
            } else {
                0.0
            }

            // Progress is reported before the event code is checked, so the last progress value
            // arrives ahead of success or failure.
            progressCallback?.onProgress(overallProgress)

            // progress event codes: 4 completed, 8 and 4096 failed, 16 canceled
            when (event.eventCode) {
                4 -> {
                    call.success(
                        UploadMediaFileResultDto(
                            uuid,
                            bucket,
                            key
                        )
                    )
                }
                // Event codes that match none of these branches only update progress.
                8, 4096 -> {
                    call.fail(RuntimeException("Upload failed"))
                }
                16 -> {
                    call.fail(RuntimeException("Upload canceled"))
                }
            }
        }
    }

    /**
     * Has the same logic as UploadCredentials and is used for the video path's client.
     */
    private class UploadSessionCredentials(
        val uploadParametersDto: S3UploadParametersDto
    ) : AWSSessionCredentials {

        override fun getAWSAccessKeyId(): String {
            return uploadParametersDto.credentials?.accessKeyId ?: ""
        }

        override fun getAWSSecretKey(): String {
            return uploadParametersDto.credentials?.secretAccessKey ?: ""
        }

        override fun getSessionToken(): String {
            return uploadParametersDto.credentials?.sessionToken ?: ""
        }
    }

    /**
     * For videos the progress comes straight from bytesCurrent and bytesTotal, and completion
     * comes from state changes.
     */
    private class UploadTransferListener(
        private val progressCallback: ProgressCallback?,
        private val call: UploadCall<UploadMediaFileResultDto>,
        private val uuid: String,
        private val bucket: String,
        private val key: String
    ) : TransferListener {

        /**
         * The passed exception is dropped, and the call gets a generic failure instead.
         */
        override fun onError(id: Int, ex: Exception?) {
            call.fail(RuntimeException("Upload failed"))
        }

        override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            // A total of zero or less reports 0.0 instead of dividing. Example: 5 MB of 20 MB
            // gives 0.25.
            val overallProgress = if (bytesTotal > 0) {
                bytesCurrent / bytesTotal.toDouble()
            } else {
                0.0
            }

            progressCallback?.onProgress(overallProgress)
        }

        override fun onStateChanged(id: Int, state: TransferState?) {
            // A null state is ignored, and states other than the three below leave the call open.
            state?.let { nnState ->
                when (nnState) {
                    TransferState.COMPLETED -> {
                        call.success(
                            UploadMediaFileResultDto(
                                uuid,
                                bucket,
                                key
                            )
                        )
                    }
                    TransferState.CANCELED -> {
                        call.fail(RuntimeException("Upload canceled"))
                    }
                    TransferState.FAILED -> {
                        call.fail(RuntimeException("Upload failed"))
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
