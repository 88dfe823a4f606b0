/*
 * Declares the contract for reading archive folders and items. Most lookups return a one-shot
 * Single holding either a BasicError or the data. The fetch and paging methods return Unit and
 * report nothing directly.
 */
package app.archive.repository

import app.resources.result.Result
import app.list.state.RecordsState

import io.reactivex.Observable
import io.reactivex.Single

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem

interface ArchiveRepository {

    fun isLoading(): Boolean
    fun observeItemList(): Single<Result<BasicError, List<ArchiveItem>>>
    fun observeItems(): Observable<RecordsState<ArchiveItem>>
    fun observeErrors(): Observable<BasicError>

    /**
     * nextPageToken is nullable, so a call without a token is allowed by the signature.
     */
    fun getArchiveFiles(folderId: String, nextPageToken: String?)
    fun getArchiveFolders(folderId: String)
    fun getArchiveFolder(tag: String): Single<Result<BasicError, ArchiveItem>>
    fun getTaggedArchiveFolder(folderId: String): Single<Result<BasicError, ArchiveItem>>
    fun observeItemsForKey(key: String): Single<Result<BasicError, List<ArchiveItem>>>
    fun getNextPage(folderId: String)
}
