/*
 * Declares the calls that walk the archive: a folder by id or by tag, its sub-folders and files, a
 * text search, the following pages of a file list and a file's raw bytes. Each is a Single of
 * Result with BasicError as the failure type.
 */
package uk.co.valroro.disciple.core.service.archive

import app.resources.result.Result
import io.reactivex.Single
import okhttp3.ResponseBody
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFilesResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFolderResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFoldersResponseDto

/**
 * The archive API, every call answering with a Result instead of an error.
 */
interface ArchiveService {
    fun getArchiveFolder(archiveFolderId: String): Single<Result<BasicError, ArchiveFolderResponseDto>>
    fun getArchiveFolders(archiveFolderId: String): Single<Result<BasicError, ArchiveFoldersResponseDto>>
    fun archiveSearch(query: String): Single<Result<BasicError, ArchiveFilesResponseDto>>
    /**
     * limit is a nullable String rather than a number.
     */
    fun getArchiveFiles(archiveFolderId: String, limit: String?): Single<Result<BasicError, ArchiveFilesResponseDto>>
    fun getTaggedArchiveFolder(tag: String): Single<Result<BasicError, ArchiveFolderResponseDto>>
    /**
     * Takes the full url from the meta of an earlier ArchiveFilesResponseDto, so paging after
     * getArchiveFiles or archiveSearch follows the server's link instead of a folder id.
     */
    fun getNextPage(url: String): Single<Result<BasicError, ArchiveFilesResponseDto>>
    /**
     * Answers with the raw ResponseBody of the file; url is nullable here, unlike in getNextPage.
     */
    fun downloadFile(url: String?): Single<Result<BasicError, ResponseBody>>
}
