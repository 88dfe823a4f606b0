/*
 * Loads archive folders, files and search results from ArchiveService, maps the DTOs to
 * ArchiveItem with ArchiveMapper, and keeps copies in an ArchiveStorage cache keyed by folder id,
 * tag or page token. The methods that return nothing subscribe themselves. They push items into
 * pageStore, which observeItems exposes, and failures into errorSubject. When one of them throws,
 * it first replaces the store with the folder's cached items. The methods that return a Single
 * leave subscribing to the caller and turn thrown errors into Failure results. Two page cursors
 * exist: nextPageToken serves search and observeItemList, while pageStore.name serves folder
 * listing and is set by getArchiveFiles and read by getNextPage.
 */
package app.archive.repository

import android.annotation.SuppressLint
import android.app.Application
import archive.mapper.ArchiveMapper
import app.list.state.DefaultListState
import app.list.state.ListState
import app.list.state.RecordsState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem
import uk.co.valroro.disciple.core.service.archive.ArchiveService
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFolderResponseDto
import app.list.EitherErrors
import app.resources.result.Result
import app.resources.result.flatMap
import app.resources.result.value

@SuppressLint("CheckResult")
class ArchiveRepository2(private val archiveService: ArchiveService,
                         private val application: Application) : ArchiveRepository {

    /**
     * Holds meta.next from the last search or observeItemList response, so each of these calls
     * overwrites the other's cursor; null means the response gave no next page.
     */
    private var nextPageToken: String? = null
    private val pageStore: ListState<ArchiveItem> = DefaultListState<ArchiveItem>()
    /**
     * A PublishSubject only gives each subscriber the errors emitted after it subscribed.
     */
    private val errorSubject: PublishSubject<BasicError> = PublishSubject.create()
    /**
     * Internal so that ArchiveItemsPageMapper can save fetched pages through it.
     */
    internal val archiveCache = ArchiveStorage(application)

    override fun observeItems(): Observable<RecordsState<ArchiveItem>> =
            pageStore.publishList

    override fun observeErrors(): Observable<BasicError> =
            errorSubject

    /**
     * If the result has no value, the !! below throws, and ListErrorMapper turns that into a
     * Failure, so the Single still succeeds.
     */
    override fun observeItemsForKey(query: String): Single<Result<BasicError, List<ArchiveItem>>> =
            archiveService.archiveSearch(query)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map<Result<BasicError, List<ArchiveItem>>> { result ->
                        val value = result.value!!

                        nextPageToken = value.meta?.next

                        val items = value.files.map { file ->
                            ArchiveMapper.toArchiveItem(file)
                        }
                        Result.Success(items)
                    }
                    .onErrorReturn(ListErrorMapper)

    /**
     * Reports true whenever a next-page token from the last search or list response is stored.
     */
    override fun isLoading(): Boolean =
            nextPageToken != null

    override fun observeItemList(): Single<Result<BasicError, List<ArchiveItem>>> {
        val token = nextPageToken ?: ""
        return archiveService.getNextPage(token)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map<Result<BasicError, List<ArchiveItem>>> { result ->
                    val value = result.value!!

                    nextPageToken = value.meta?.next

                    val items = value.files.map { file ->
                        ArchiveMapper.toArchiveItem(file)
                    }
                    Result.Success(items)
                }
                .onErrorReturn(ListFallbackErrorMapper)
    }

    /**
     * Sets pageStore.name only inside the flatMap lambda. If an exception is thrown, the folder's
     * cached items fill the store and the error also reaches errorSubject, so subscribers see
     * both.
     */
    override fun getArchiveFiles(archiveFolderId: String, nextPage: String?) {
        archiveService.getArchiveFiles(archiveFolderId, nextPage)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map<Result<BasicError, List<ArchiveItem>>> { result ->
                    result.flatMap { data ->
                        pageStore.name = data.meta?.next
                        val items = data.files.map(ArchiveMapper::toArchiveItem)
                        // Cached under the folder id, which is the key the error branch below and
                        // the other folder methods read.
                        archiveCache.saveArchiveItems(items, archiveFolderId)
                        Result.Success(items)
                    }
                }
                .onErrorReturn {
                    val cache = archiveCache.loadArchiveItems(archiveFolderId)
                    pageStore.resetItems(cache)
                    Result.Failure(EitherErrors.fromException(it))
                }
                .subscribe { result ->
                    result
                            .fold({
                                errorSubject.onNext(it)
                            }) {
                                // A successful first page replaces the store's items rather than
                                // appending to them.
                                pageStore.resetItems(it)
                            }
                }
    }

    /**
     * observeOn(mainThread) sits before map, so the cache reads and writes below run on the main
     * thread, unlike in the other methods here.
     */
    override fun getArchiveFolder(archiveFolderId: String): Single<Result<BasicError, ArchiveItem>> =
            archiveService.getArchiveFolder(archiveFolderId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .map<Result<BasicError, ArchiveItem>> { result ->
                        var cache: ArchiveItem? = archiveCache.loadArchiveItem(archiveFolderId)
                        val value: ArchiveFolderResponseDto? = result.value

                        if (value != null) {
                            val item = ArchiveMapper.toArchiveItem(value.folder)
                            archiveCache.saveArchiveItem(item, archiveFolderId)
                            cache = item
                        }
                        if (cache != null) {
                            Result.Success(cache)
                        } else {
                            Result.Failure(BasicError())
                        }
                    }
                    .onErrorReturn(ItemErrorMapper)

    /**
     * Like getArchiveFiles, but this method leaves pageStore.name unchanged, so getNextPage keeps
     * whatever cursor was there before.
     */
    override fun getArchiveFolders(archiveFolderId: String) {
        archiveService.getArchiveFolders(archiveFolderId)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map<Result<BasicError, List<ArchiveItem>>> { result ->
                    val folders = result.value!!.folders
                            .map(ArchiveMapper::toArchiveItem)
                    // A result without a value throws here, which sends the chain into the cache
                    // fallback below.
                    archiveCache.saveArchiveItems(folders, archiveFolderId)
                    Result.Success(folders)
                }
                .onErrorReturn {
                    val cache = archiveCache.loadArchiveItems(archiveFolderId)
                    pageStore.resetItems(cache)
                    Result.Failure(EitherErrors.fromException(it))
                }
                .subscribe { result ->
                    result
                            .fold({
                                errorSubject.onNext(it)
                            }) {
                                pageStore.resetItems(it)
                            }
                }
    }

    override fun getNextPage(archiveFolderId: String) {
        // This local shadows the field and reads the folder-listing cursor, not the search cursor.
        val nextPageToken = pageStore.name

        // With no stored cursor, nothing is requested and the store stays as it is.
        if (nextPageToken != null) {
            // clear() marks the store as loading (Cached) and keeps its records; the page is then
            // appended to them, or the cached fallback replaces them.
            pageStore.clear()

            // The same token is handed to ArchiveItemsPageMapper, so the page is cached under the
            // token and not under the folder id.
            archiveService.getNextPage(nextPageToken)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map(ArchiveItemsPageMapper(nextPageToken, this, archiveFolderId))
                    .onErrorReturn {
                        // The fallback reads items cached under the folder id, which does not
                        // include pages that were saved under their page tokens.
                        val cache = archiveCache.loadArchiveItems(archiveFolderId)
                        pageStore.resetItems(cache)
                        Result.Failure(EitherErrors.fromException(it))
                    }
                    .subscribe { result ->
                        result
                                .fold({
                                    errorSubject.onNext(it)
                                }) {
                                    // The response's next token is passed along with the appended
                                    // items.
                                    pageStore.addItemsNamed(it.archiveItems, it.meta?.next)
                                }
                    }
        }
    }

    /**
     * Works like getArchiveFolder but keys the cache by tag, and its map runs on the io scheduler.
     */
    override fun getTaggedArchiveFolder(tag: String): Single<Result<BasicError, ArchiveItem>> =
            archiveService.getTaggedArchiveFolder(tag)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .map<Result<BasicError, ArchiveItem>> { result ->
                        var cache = archiveCache.loadArchiveItem(tag)
                        val value = result.value

                        if (value != null) {
                            val item = ArchiveMapper.toArchiveItem(value.folder)
                            archiveCache.saveArchiveItem(item, tag)
                            cache = item
                        }
                        if (cache != null) {
                            Result.Success(cache)
                        } else {
                            Result.Failure(BasicError())
                        }
                    }
                    .onErrorReturn(TaggedItemErrorMapper)
}
