/*
 * Turns one page response into archive items, saves them in the repository's cache under the page
 * token, and returns them with the response meta as a success. ArchiveRepository2.getNextPage uses
 * it as an Rx map step.
 */
package app.archive.repository

import archive.mapper.ArchiveMapper
import io.reactivex.functions.Function
import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.repository.archive.model.ArchiveItemsResponse
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFilesResponseDto
import app.resources.result.Result
import app.resources.result.value

class ArchiveItemsPageMapper(private val token: String,
                             private val repository: ArchiveRepository2,
                             archiveFolderId: String) :
        Function<Result<BasicError, ArchiveFilesResponseDto>, Result<BasicError, ArchiveItemsResponse>> {

    override fun apply(t: Result<BasicError, ArchiveFilesResponseDto>): Result<BasicError, ArchiveItemsResponse> {
        // A result with no value makes this throw. The calling Rx chain catches that in its
        // onErrorReturn.
        val data = t.value!!
        val items = data.files.map(ArchiveMapper::toArchiveItem)

        // The fetched page is cached under its page token
        repository.archiveCache.saveArchiveItems(items, token)

        // The meta goes back with the items so the subscriber can take the next page token from
        // it.
        return Result.Success(ArchiveItemsResponse(items, data.meta))
    }
}
