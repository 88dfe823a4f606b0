/*
 * Uploads a post's media files to S3 and records the stored names on a request builder.
 * uploadFiles first fetches upload parameters through the retrofit service, where any error
 * becomes a Left with code -1. UploadFilesFlatMapper then either re-emits that Left or runs
 * uploadFilesSequence with the parameters. That sequence walks the files in order inside
 * fromCallable, sending videos and images through uploadMediaFile and uploadToAws, which blocks on
 * the uploader's result, while GIF and livestream entries only set ids on the builder. Progress is
 * reported to the listener as one overall percentage across all files.
 */
package app.posts.mapping

import app.posts.progress.ProgressCallback
import app.posts.remote.UploadMediaFileService
import app.resources.core.service.upload.AvatarSelectionListener
import app.resources.core.service.upload.UploadListener
import app.resources.core.service.upload.UploadService
import app.list.Either
import app.resources.result.toBasicError
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import uk.co.valroro.disciple.backend.service.upload.UploadServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFile
import uk.co.valroro.disciple.core.repository.posts.model.value.UploadMediaFileType
import uk.co.valroro.disciple.core.service.posts.dto.S3UploadParametersDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileResultDto
import uk.co.valroro.disciple.core.service.posts.dto.UploadMediaFileTypeDto

class S3MediaUploader(private val awsUploader: UploadMediaFileService, private val retrofit: UploadServiceRetrofit) : UploadService {

    /**
     * Parameters are fetched before each batch of uploads, and the flatMap emits whatever the
     * chosen branch produces.
     */
    override fun <T : AvatarSelectionListener> uploadFiles(uploadFiles: List<UploadMediaFile>, listener: UploadListener, requestBuilder: T): Observable<Either<BasicError, T>> =
        fetchUploadParameters().flatMap(
            UploadFilesFlatMapper(this, uploadFiles, listener, requestBuilder)
        )

    fun fetchUploadParameters(): Observable<Either<BasicError, S3UploadParametersDto>> =
        retrofit
            .retrieveUploadParameters().toObservable()
            .map<Either<BasicError, S3UploadParametersDto>> { Either.Right(it) }
            .onErrorReturn {
                // A missing localized message falls back to an empty string, and the original
                // throwable is kept in the error.
                Either.Left(BasicError(-1, it.localizedMessage ?: "", it))
            }

    private class UploadFilesFlatMapper<T : AvatarSelectionListener>(private val outer: S3MediaUploader,
                                                                     private val uploadFiles: List<UploadMediaFile>,
                                                                     private val listener: UploadListener,
                                                                     private val requestBuilder: T) :
                                    Function<Either<BasicError, S3UploadParametersDto>, ObservableSource<out Either<BasicError, T>>> {
        /**
         * fold sends a Left to JustErrorFunction, which re-emits it unchanged, and a Right to
         * UploadFilesFunction, which starts the uploads.
         */
        override fun apply(uploadParamsResponse: Either<BasicError, S3UploadParametersDto>): ObservableSource<out Either<BasicError, T>>
            = uploadParamsResponse.fold(JustErrorFunction<T>(), UploadFilesFunction())

        private inner class UploadFilesFunction : Function1<S3UploadParametersDto, Observable<Either<BasicError, T>>> {
            override fun invoke(it: S3UploadParametersDto): Observable<Either<BasicError, T>> = outer.uploadFilesSequence(it, uploadFiles, listener, requestBuilder)
        }

        private class JustErrorFunction<T> : Function1<BasicError, Observable<Either<BasicError, T>>> {
            override fun invoke(it: BasicError): Observable<Either<BasicError, T>> = Observable.just<Either<BasicError, T>>(Either.Left(it))
        }
    }

    fun <T : AvatarSelectionListener> uploadFilesSequence(params: S3UploadParametersDto,
                                                          uploadFiles: List<UploadMediaFile>,
                                                          listener: UploadListener,
                                                          requestBuilder: T): Observable<Either<BasicError, T>> =
            Observable.fromCallable<Either<BasicError, T>> {
                // start is the share of total progress already earned by earlier successful
                // uploads.
                var start = 0.0
                // Each file gets an equal slice of progress, e.g. 4 files give 0.25 each. An empty
                // list uses 1.0 to avoid dividing by zero, the loop never runs and the builder is
                // returned as Right.
                val multiplier = if (uploadFiles.size > 0) 1.0 / uploadFiles.size else 1.0

                // Keeps the last failed upload; the remaining files are still uploaded
                var result: Either<BasicError, T>? = null
                uploadFiles.forEach { file ->
                    when (file.type) {
                        UploadMediaFileType.VIDEO -> {
                            val uploadResult = uploadMediaFile(requestBuilder, params, UploadMediaFileTypeDto.VIDEO, file, {
                                val progress = start + (it * multiplier)
                                // A file at 0.4 after two successful files of four gives 0.5 + 0.1
                                // = 0.6, reported as 60. ceil rounds up, so 0.601 becomes 61.
                                listener.onProgress(Math.ceil(progress * 100).toInt())
                            })

                            if (uploadResult.isLeft()) {
                                // The cast only changes the Right type, since a Left holds just
                                // the BasicError.
                                result = uploadResult as Either<BasicError, T>
                            } else {
                                // start advances only on success, so after a failure the next file
                                // reuses the same base and the total can end below 100.
                                start += multiplier
                            }
                        }
                        UploadMediaFileType.IMAGE -> {
                            val uploadResult = uploadMediaFile(requestBuilder, params, UploadMediaFileTypeDto.IMAGE, file, {
                                val progress = start + (it * multiplier)
                                listener.onProgress(Math.ceil(progress * 100).toInt())
                            })

                            if (uploadResult.isLeft()) {
                                result = uploadResult as Either<BasicError, T>
                            } else {
                                start += multiplier
                            }
                        }
                        UploadMediaFileType.GIF -> {
                            // GIFs are not uploaded. A null giphyId makes the callable throw,
                            // which reaches subscribers as onError rather than a Left.
                            requestBuilder.setGiphyId(file.giphyId!!)
                        }
                        UploadMediaFileType.LIVESTREAM -> requestBuilder.setLiveStreamId(file.livestreamId)
                        else -> {
                        }
                    }
                }

                // With no failed upload, the builder now holding all forwarded ids is the result.
                result ?: Either.Right(requestBuilder)
            }

    fun uploadMediaFile(builder: AvatarSelectionListener, params: S3UploadParametersDto?, type: UploadMediaFileTypeDto, file: UploadMediaFile,
                        progressListener: (Double) -> Unit): Either<BasicError, UploadMediaFileResultDto> {
        // The file's bytes are read before the upload and freed afterwards whatever the outcome,
        // because uploadToAws turns every throwable into a Left.
        val uploadResponse = uploadToAws(params!!, UploadMediaFileDto(type, file.file, file.fileName, file.baos(), file.giphyId), ProgressCallbackAdapter(progressListener))
        file.freeBaos()

        // either runs one side for its effect only, printing on Left and forwarding awsName on
        // Right, and the response is returned unchanged.
        uploadResponse.either(PrintErrorAction, AwsNameForwarder(type, builder)::forwardAwsName)

        return uploadResponse
    }

    object PrintErrorAction : Function1<BasicError, Unit> {
        override fun invoke(error: BasicError) {
            error.exception!!.printStackTrace()
        }
    }

    /**
     * Image names go through addImageId, one call per image, and video names go through
     * setVideoId. Other types are ignored.
     */
    class AwsNameForwarder(private val dto: UploadMediaFileTypeDto,
                           private val listener: AvatarSelectionListener) {
        fun forwardAwsName(it: UploadMediaFileResultDto) {
            when (dto) {
                UploadMediaFileTypeDto.IMAGE -> listener.addImageId(it.awsName)
                UploadMediaFileTypeDto.VIDEO -> listener.setVideoId(it.awsName)
                else -> {
                }
            }
        }
    }

    fun uploadToAws(uploadParametersDto: S3UploadParametersDto, uploadMediaFileDto: UploadMediaFileDto, progressCallback: ProgressCallback?): Either<BasicError, UploadMediaFileResultDto> {
        return try {
            // get() blocks the calling thread until the upload finishes. A throwable from starting
            // or waiting on it becomes a Left through toBasicError.
            Either.Right(awsUploader.upload(uploadParametersDto, uploadMediaFileDto, progressCallback).get())
        } catch (t: Throwable) {
            t.printStackTrace()

            Either.Left(t.toBasicError())
        }
    }

    /**
     * Adapts the lambda from uploadMediaFile to the ProgressCallback interface that the uploader
     * accepts.
     */
    class ProgressCallbackAdapter(private val function: (Double) -> Unit) : ProgressCallback {
        override fun onProgress(d: Double) {
            function.invoke(d)
        }
    }

}
