package app.archive.repository

import app.resources.result.Result
import app.list.state.RecordsState

import l.c.g_2

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItem

interface ArchiveRepository {

    fun isLoading(): Boolean
    /**
     * g_2 streams; observeErrors reports failures separately from the item and records streams.
     */
    fun observeItemList(): g_2<Result<BasicError, List<ArchiveItem>>>
    fun observeItems(): g_2<RecordsState<ArchiveItem>>
    fun observeErrors(): g_2<BasicError>

    /**
     * Returns nothing; results arrive through the observe streams, with isLoading reporting
     * progress.
     */
    fun getArchiveFiles(tag: String, folderId: String?)
    fun getArchiveFolders(tag: String)
    fun getArchiveFolder(tag: String): g_2<Result<BasicError, ArchiveItem>>
    fun getTaggedArchiveFolder(folderId: String): g_2<Result<BasicError, ArchiveItem>>
    fun observeItemsForKey(key: String): g_2<Result<BasicError, List<ArchiveItem>>>
    fun getNextPage(tag: String)
}
