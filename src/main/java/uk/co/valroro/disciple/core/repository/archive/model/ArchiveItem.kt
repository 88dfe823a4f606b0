/*
 * Models one archive entry, such as a folder, file or track, as a parcelable, identifiable record,
 * and works out from its file, meta and redirect fields the values screens use: a playable URL, a
 * duration, images and a local download file. Duration prefers the meta value, divided by 1000,
 * over the file's own, and the URL prefers redirectedUrl over the file URL. The companion builds a
 * synthetic "Downloaded" folder whose id is ID_DOWNLOAD, which is the id isDownloadArchiveFolder
 * tests for.
 */
package uk.co.valroro.disciple.core.repository.archive.model

import android.content.Context
import android.os.Parcelable
import app.account.mapping.Identifiable
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime
import java.io.File
import uk.co.valroro.disciple.core.kernel.model.value.ImageFromApi
import uk.co.valroro.disciple.core.kernel.model.value.Metadata2
import uk.co.valroro.disciple.core.kernel.model.value.PostImage
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbumTrack

@Parcelize
data class ArchiveItem(
        override val id: String,
        var name: String,
        var fileType: ArchiveItemType = ArchiveItemType.FOLDER,
        var file: PostImage?,
        var meta: Metadata2?,
        var premiumOnly: Boolean,
        var hasNestedFolders: Boolean,
        var viewType: ArchiveViewType,
        var productName: String?,
        var contentTags: List<String> = emptyList(),
        var publishedAt: DateTime?,
        var displayUrl: String?,
        var isBeingDownloaded: Boolean,
        var isDownloaded: Boolean,
        var downloadable: Boolean,
        var redirectedUrl: String?,
        val hideNames: Boolean = false
) :
        Identifiable, Parcelable {

    fun isDownloadArchiveFolder(): Boolean {
        return this.id == ID_DOWNLOAD
    }

    /**
     * True only when the downloadable flag is set and the type is DOCUMENT, AUDIO, FOLDER or
     * IMAGE; VIDEO, LIVE_STREAM, ARTICLE and UNKNOWN items never qualify.
     */
    fun canBeDownloaded(): Boolean {
        return downloadable && (fileType == ArchiveItemType.DOCUMENT || fileType ==
                ArchiveItemType.AUDIO || fileType == ArchiveItemType.FOLDER || fileType == ArchiveItemType.IMAGE)
    }

    // File an audio item is downloaded to
    fun getAudioDownloadFile(context: Context): File {
        // The file sits in the app's external files directory under the music track download
        // folder and is named by the item id, so two items share a path only if they share an id.
        val directory = context.getExternalFilesDir(MusicAlbumTrack.downloadFolder)
        return File(directory, getAudioDownloadFileName())
    }

    fun getAudioDownloadFileName(): String {
        return id
    }

    /**
     * The existence of the file alone decides this; its size or contents are not checked.
     */
    fun isAudioDownloaded(context: Context): Boolean {
        return getAudioDownloadFile(context).exists()
    }

    fun getDuration(): Int {
        return if (meta?.duration == null) {
            file?.duration ?: 0
        } else {
            // Meta duration is divided by 1000 (185000 gives 185), while the file duration is used
            // as it stands; with neither present the result is 0.
            meta?.duration!! / 1000
        }
    }

    fun getFileUrl(): String? {
        // A redirected URL wins even when the file has its own URL.
        return if (redirectedUrl != null) {
            redirectedUrl
        } else {
            file?.fileUrl
        }
    }

    /**
     * Image of the file (if it has versions) or of its nested image, falling back to the cover image
     */
    fun getApiImage(): ImageFromApi? {
        file?.let {
            // The file's API image is returned only when its versions list is non-null and
            // non-empty; otherwise the nested image is tried, and if one exists its imageFromApi
            // is returned even when null, so the cover image is never reached.
            it.imageFromApi?.let { image: ImageFromApi? -> if (image?.versions?.versions != null && !(image?.versions?.versions?.isNullOrEmpty() ?: true)) return image }
            it.image?.let { image: PostImage -> return image.imageFromApi }
        }

        meta?.coverImage?.let {
            return it.imageFromApi
        }

        return null
    }

    /**
     * All images of the file and of the cover image
     */
    fun getAllImages(): List<ImageFromApi> {
        // File images come first, then cover images; the list is empty when both are absent.
        val images = mutableListOf<ImageFromApi>()

        file?.let {
            images.addAll(it.imagesFromApi)
        }

        meta?.coverImage?.let {
            images.addAll(it.imagesFromApi)
        }

        return images
    }

    // Convert Archive item object to Music Album object
    fun toMusicAlbum(): MusicAlbum {
        // The type goes over as its string label, so an AUDIO item gives "Track".
        return MusicAlbum(
                id, name,
                fileType.value,
                file, meta,
                premiumOnly
        )
    }

    fun hasDuration(): Boolean {
        // LIVE_STREAM is excluded, so only VIDEO and AUDIO count.
        return fileType == ArchiveItemType.VIDEO || fileType == ArchiveItemType.AUDIO
    }

    companion object {
        val ID_DOWNLOAD: String = "-4365"

        /**
         * A synthetic folder that has nested folders but cannot itself be downloaded.
         */
        fun getDownloadArchiveItem(): ArchiveItem {
            return ArchiveItem(
                    id = ID_DOWNLOAD,
                    name = "Downloaded",
                    fileType = ArchiveItemType.UNKNOWN,
                    file = null,
                    meta = null, premiumOnly = false, hasNestedFolders = true,
                    viewType = ArchiveViewType.LIST,
                    productName = null, contentTags = emptyList(), publishedAt = null,
                    displayUrl = null, isBeingDownloaded = false,
                    isDownloaded = false, downloadable = false, redirectedUrl = null
            )
        }
    }
}
