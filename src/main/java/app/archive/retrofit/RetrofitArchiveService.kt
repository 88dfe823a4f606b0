/*
 * Adapts an injected Retrofit archive client to the ArchiveService interface, so callers receive
 * Result values instead of RxJava error signals. Each override passes its arguments unchanged to
 * the matching client call. It then maps the emitted body through a success mapper and sends any
 * upstream error through an error mapper with onErrorReturn. The mappers are stateless singleton
 * objects, one pair per operation, shared by every call. No state is kept between calls, so the
 * methods can be called in any order.
 */
package app.archive.retrofit

import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import app.resources.result.Result
import uk.co.valroro.disciple.backend.service.archive.ArchiveServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.archive.ArchiveService
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFilesResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFolderResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFoldersResponseDto

/**
 * The client is the only dependency and is held for the whole lifetime of this service.
 */
class RetrofitArchiveService(private val retrofit: ArchiveServiceRetrofit) : ArchiveService {

    /**
     * onErrorReturn comes after map, so it also catches an error thrown while mapping. Either way
     * the returned Single emits a Result rather than an error.
     */
    override fun getArchiveFolder(archiveFolderId: String): Single<Result<BasicError, ArchiveFolderResponseDto>> =
            retrofit.getArchiveFolder(archiveFolderId).map(FolderSuccessMapper).onErrorReturn(FolderErrorMapper)

    override fun getArchiveFolders(archiveFolderId: String): Single<Result<BasicError, ArchiveFoldersResponseDto>> =
            retrofit.getArchiveFolders(archiveFolderId).map(FoldersSuccessMapper).onErrorReturn(FoldersErrorMapper)

    /**
     * Search returns the same files DTO type as getArchiveFiles, and its mappers behave the same
     * as the Files pair.
     */
    override fun archiveSearch(query: String): Single<Result<BasicError, ArchiveFilesResponseDto>> =
            retrofit.archiveSearch(query).map(SearchSuccessMapper).onErrorReturn(SearchErrorMapper)

    /**
     * limit may be null and is forwarded as given; no default is filled in here.
     */
    override fun getArchiveFiles(archiveFolderId: String, limit: String?): Single<Result<BasicError, ArchiveFilesResponseDto>> =
            retrofit.getArchiveFiles(archiveFolderId, limit).map(FilesSuccessMapper).onErrorReturn(FilesErrorMapper)

    override fun getTaggedArchiveFolder(tag: String): Single<Result<BasicError, ArchiveFolderResponseDto>> =
            retrofit.getTaggedArchiveFolder(tag).map(TaggedFolderSuccessMapper).onErrorReturn(TaggedFolderErrorMapper)

    /**
     * url is handed to the client as is, with no checking or rewriting.
     */
    override fun getNextPage(url: String): Single<Result<BasicError, ArchiveFilesResponseDto>> =
            retrofit.getNextPage(url).map(NextPageSuccessMapper).onErrorReturn(NextPageErrorMapper)

    /**
     * On success the ResponseBody is wrapped without being read, so the subscriber must consume
     * and close it.
     */
    override fun downloadFile(url: String?): Single<Result<BasicError, ResponseBody>> =
            retrofit.downloadFile(url).map(DownloadSuccessMapper).onErrorReturn(DownloadErrorMapper)

    // Success mappers wrap the response; error mappers turn the throwable into a BasicError with code -1
    object FolderSuccessMapper : Function<ArchiveFolderResponseDto, Result<BasicError, ArchiveFolderResponseDto>> {
        override fun apply(it: ArchiveFolderResponseDto): Result<BasicError, ArchiveFolderResponseDto> = Result.Success(it)
    }
    object FolderErrorMapper : Function<Throwable, Result<BasicError, ArchiveFolderResponseDto>> {
        /**
         * Every failure gets code -1, so callers can tell errors apart only by the message or the
         * stored throwable. When localizedMessage is null, the elvis operator substitutes an empty
         * string so the message is never null.
         */
        override fun apply(it: Throwable): Result<BasicError, ArchiveFolderResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object FoldersSuccessMapper : Function<ArchiveFoldersResponseDto, Result<BasicError, ArchiveFoldersResponseDto>> {
        /**
         * Wraps the folders response unchanged; no fields are checked or filtered.
         */
        override fun apply(it: ArchiveFoldersResponseDto): Result<BasicError, ArchiveFoldersResponseDto> = Result.Success(it)
    }
    object FoldersErrorMapper : Function<Throwable, Result<BasicError, ArchiveFoldersResponseDto>> {
        /**
         * Same -1 conversion as FolderErrorMapper. The throwable is passed as the third argument,
         * so the cause is not lost.
         */
        override fun apply(it: Throwable): Result<BasicError, ArchiveFoldersResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object SearchSuccessMapper : Function<ArchiveFilesResponseDto, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(it)
    }
    object SearchErrorMapper : Function<Throwable, Result<BasicError, ArchiveFilesResponseDto>> {
        /**
         * A failed search becomes a Failure emission, so an empty or bad query never reaches the
         * subscriber as an error signal.
         */
        override fun apply(it: Throwable): Result<BasicError, ArchiveFilesResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object FilesSuccessMapper : Function<ArchiveFilesResponseDto, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(it)
    }
    object FilesErrorMapper : Function<Throwable, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ArchiveFilesResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object DownloadSuccessMapper : Function<ResponseBody, Result<BasicError, ResponseBody>> {
        override fun apply(it: ResponseBody): Result<BasicError, ResponseBody> = Result.Success(it)
    }
    object DownloadErrorMapper : Function<Throwable, Result<BasicError, ResponseBody>> {
        /**
         * A failed download follows the same rule: code -1, the message or an empty string, and
         * the original throwable kept.
         */
        override fun apply(it: Throwable): Result<BasicError, ResponseBody> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object TaggedFolderSuccessMapper : Function<ArchiveFolderResponseDto, Result<BasicError, ArchiveFolderResponseDto>> {
        override fun apply(it: ArchiveFolderResponseDto): Result<BasicError, ArchiveFolderResponseDto> = Result.Success(it)
    }
    object TaggedFolderErrorMapper : Function<Throwable, Result<BasicError, ArchiveFolderResponseDto>> {
        /**
         * The tagged lookup shares the folder DTO type but has its own mapper objects. Changing
         * one pair does not affect the other.
         */
        override fun apply(it: Throwable): Result<BasicError, ArchiveFolderResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object NextPageSuccessMapper : Function<ArchiveFilesResponseDto, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(it)
    }
    object NextPageErrorMapper : Function<Throwable, Result<BasicError, ArchiveFilesResponseDto>> {
        /**
         * Next-page failures use the same -1 conversion, so a failed page arrives as a Failure
         * value and the subscription stays usable.
         */
        override fun apply(it: Throwable): Result<BasicError, ArchiveFilesResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

}
