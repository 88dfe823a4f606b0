/*
 * Declares the archive endpoints for browsing folders and files, searching, following page URLs
 * and downloading files. Folder ids and tags are placed in the path and filters in the query. Each
 * Single performs its request when subscribed.
 */
package uk.co.valroro.disciple.backend.service.archive

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFilesResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFolderResponseDto
import uk.co.valroro.disciple.core.service.archive.dto.ArchiveFoldersResponseDto

interface ArchiveServiceRetrofit {

    companion object {
        fun create(retrofit: Retrofit): ArchiveServiceRetrofit {
            return retrofit.create(ArchiveServiceRetrofit::class.java)
        }
    }

    @GET("/api/v1/files")
    fun getAllArchiveFiles(@Query("asset_type") assetType: String): Single<ArchiveFoldersResponseDto>

    /**
     * tag is URL-encoded into a single path segment, so a slash inside it is escaped rather than
     * adding a level.
     */
    @GET("/api/v1/archive_folders/tagged/{tag}")
    fun getTaggedArchiveFolder(@Path("tag") tag: String): Single<ArchiveFolderResponseDto>

    @GET("/api/v1/archive_folders/{archive_folder_id}/folders")
    fun getArchiveFolders(@Path("archive_folder_id") archiveFolderId: String): Single<ArchiveFoldersResponseDto>

    /**
     * Retrofit omits a null query value. With assetType null and id 42, the request is
     * /api/v1/archive_folders/42/files with no asset_type parameter.
     */
    @GET("/api/v1/archive_folders/{archive_folder_id}/files")
    fun getArchiveFiles(@Path("archive_folder_id") archiveFolderId: String, @Query("asset_type") assetType: String?) : Single<ArchiveFilesResponseDto>

    @GET("/api/v1/archive_folders/{folder_id}")
    fun getArchiveFolder(@Path("folder_id") folderId: String): Single<ArchiveFolderResponseDto>

    @GET
    @Streaming
    fun downloadFile(@Url fileUrl: String?) : Single<ResponseBody>

    @GET("/api/v2/files")
    fun archiveSearch(@Query("query") query: String) : Single<ArchiveFilesResponseDto>

    /**
     * url is taken as given, absolute or relative to the base URL. The reply decodes to the same
     * files type that getArchiveFiles and archiveSearch return.
     */
    @GET
    fun getNextPage(@Url url: String): Single<ArchiveFilesResponseDto>
}
