package app.archive.retrofit

import app.resources.result.Result
import l.c.g_2
import l.c.p.f_2
import p.g0
import uk.co.valroro.disciple.backend.service.archive.ArchiveServiceRetrofit
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.archive.ArchiveService
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFilesResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFolderResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFoldersResponseDto

/**
 * Adapts the Retrofit archive API to ArchiveService. Each call is passed a success mapper and an
 * error mapper, so callers get a Result rather than a raw response or throwable.
 */
class RetrofitArchiveService(private val retrofit: ArchiveServiceRetrofit) : ArchiveService {

    override fun getArchiveFolder(archiveFolderId: String): g_2<Result<BasicError, ArchiveFolderResponseDto>> =
            retrofit.getArchiveFolder(archiveFolderId).F(FolderSuccessMapper).L(FolderErrorMapper)

    override fun getArchiveFolders(archiveFolderId: String): g_2<Result<BasicError, ArchiveFoldersResponseDto>> =
            retrofit.getArchiveFolders(archiveFolderId).F(FoldersSuccessMapper).L(FoldersErrorMapper)

    override fun archiveSearch(query: String): g_2<Result<BasicError, ArchiveFilesResponseDto>> =
            retrofit.archiveSearch(query).F(SearchSuccessMapper).L(SearchErrorMapper)

    /**
     * The limit may be null and is forwarded as-is. This class gives it no default value.
     */
    override fun getArchiveFiles(archiveFolderId: String, limit: String?): g_2<Result<BasicError, ArchiveFilesResponseDto>> =
            retrofit.getArchiveFiles(archiveFolderId, limit).F(FilesSuccessMapper).L(FilesErrorMapper)

    /**
     * This uses its own tagged-folder mappers, even though they match the folder mappers type for
     * type. That lets either pair change without touching the other call.
     */
    override fun getTaggedArchiveFolder(tag: String): g_2<Result<BasicError, ArchiveFolderResponseDto>> =
            retrofit.getTaggedArchiveFolder(tag).F(TaggedFolderSuccessMapper).L(TaggedFolderErrorMapper)

    /**
     * The url is a full next-page address rather than a folder id. It goes through the same
     * mapping as getArchiveFiles, so both return the same Result type.
     */
    override fun getNextPage(url: String): g_2<Result<BasicError, ArchiveFilesResponseDto>> =
            retrofit.getNextPage(url).F(NextPageSuccessMapper).L(NextPageErrorMapper)

    /**
     * The url is nullable here and is passed to retrofit unchanged. No null check happens at this
     * layer.
     */
    override fun downloadFile(url: String?): g_2<Result<BasicError, g0>> =
            retrofit.downloadFile(url).F(DownloadSuccessMapper).L(DownloadErrorMapper)

    // Success mappers wrap the response; error mappers turn the throwable into a BasicError with code -1
    object FolderSuccessMapper : f_2<ArchiveFolderResponseDto, Result<BasicError, ArchiveFolderResponseDto>> {
        override fun apply(it: ArchiveFolderResponseDto): Result<BasicError, ArchiveFolderResponseDto> = Result.Success(it)
    }
    object FolderErrorMapper : f_2<Throwable, Result<BasicError, ArchiveFolderResponseDto>> {
        /**
         * A throwable's localizedMessage may be null, so the message falls back to an empty
         * string. The throwable itself is kept as the third argument, so callers can still inspect
         * the cause. Every failure carries the same code, -1, so callers cannot tell failure kinds
         * apart by code and must look at the throwable.
         */
        override fun apply(it: Throwable): Result<BasicError, ArchiveFolderResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object FoldersSuccessMapper : f_2<ArchiveFoldersResponseDto, Result<BasicError, ArchiveFoldersResponseDto>> {
        override fun apply(it: ArchiveFoldersResponseDto): Result<BasicError, ArchiveFoldersResponseDto> = Result.Success(it)
    }
    object FoldersErrorMapper : f_2<Throwable, Result<BasicError, ArchiveFoldersResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ArchiveFoldersResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object SearchSuccessMapper : f_2<ArchiveFilesResponseDto, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(it)
    }
    object SearchErrorMapper : f_2<Throwable, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ArchiveFilesResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object FilesSuccessMapper : f_2<ArchiveFilesResponseDto, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(it)
    }
    object FilesErrorMapper : f_2<Throwable, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ArchiveFilesResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object DownloadSuccessMapper : f_2<g0, Result<BasicError, g0>> {
        override fun apply(it: g0): Result<BasicError, g0> = Result.Success(it)
    }
    object DownloadErrorMapper : f_2<Throwable, Result<BasicError, g0>> {
        override fun apply(it: Throwable): Result<BasicError, g0> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object TaggedFolderSuccessMapper : f_2<ArchiveFolderResponseDto, Result<BasicError, ArchiveFolderResponseDto>> {
        override fun apply(it: ArchiveFolderResponseDto): Result<BasicError, ArchiveFolderResponseDto> = Result.Success(it)
    }
    object TaggedFolderErrorMapper : f_2<Throwable, Result<BasicError, ArchiveFolderResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ArchiveFolderResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

    object NextPageSuccessMapper : f_2<ArchiveFilesResponseDto, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: ArchiveFilesResponseDto): Result<BasicError, ArchiveFilesResponseDto> = Result.Success(it)
    }
    object NextPageErrorMapper : f_2<Throwable, Result<BasicError, ArchiveFilesResponseDto>> {
        override fun apply(it: Throwable): Result<BasicError, ArchiveFilesResponseDto> = Result.Failure(BasicError(-1, it.localizedMessage ?: "", it))
    }

}
