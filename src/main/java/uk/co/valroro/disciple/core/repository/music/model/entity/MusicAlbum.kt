/*
 * Models a music album entry whose display data comes from an optional image and optional
 * metadata, and which can be passed between Android components as a Parcelable. Most getters read
 * straight from metadata and give null when it is missing, while image versions and duration fall
 * back from one source to the other. Identity rests only on id, which drives equals, hashCode and
 * the local download file name.
 */
package uk.co.valroro.disciple.core.repository.music.model.entity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.account.mapping.Identifiable
import app.music.types.ContentType
import app.music.types.StreamingService
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.kernel.model.value.Metadata2
import uk.co.valroro.disciple.core.kernel.model.value.PostImage
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class MusicAlbum(
    override var id: String,
    val title: String?,
    val sourceKey: String?,
    var image: PostImage?,
    var metadata: Metadata2?,
    var offline: Boolean
) : Identifiable, Parcelable {

    /**
     * Computed once during construction, after image and metadata are set; later assignments to
     * image or metadata do not refresh it.
     */
    val imageVersions: ImageVersions2? = resolveImageVersions()

    fun getReleaseDate(): String? = metadata?.releaseDate

    /**
     * Turns a date such as 2021-03-15 into a month and year such as Mar 2021 under an English
     * default locale. A null release date gives an empty string, and a date that fails to parse is
     * returned unchanged.
     */
    fun getReleaseMonthYear(): String {

        var myDisplayDate = getReleaseDate()

        if (myDisplayDate != null) {
            val myInputFormat = SimpleDateFormat("yyyy-MM-dd")
            val myDate: Date?
            try {
                myDate = myInputFormat.parse(myDisplayDate)
                val myOutputFormat = SimpleDateFormat("MMM yyyy")
                myDisplayDate = myOutputFormat.format(myDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        } else {
            myDisplayDate = ""
        }

        return myDisplayDate ?: ""
    }

    fun getSpotifyUrl(): String? = metadata?.androidSpotifyUrl

    fun hasStreamingLink() = (getSpotifyUrl() != null || getAppleMusicUrl() != null)

    fun isFileDownloaded(context: Context): Boolean {
        return getLocalFile(context).exists()
    }

    fun getAlbumId(): String {
        return id
    }

    fun isOffline(): Boolean {
        return this.offline
    }

    /**
     * Tries three sources in order: the image's own API versions when non-empty, then the nested
     * image's API versions, then the versions of getArtwork(). Returns null when none of these
     * applies.
     */
    fun resolveImageVersions(): ImageVersions2? {
        var myImgVersions: ImageVersions2? = null

        if (image != null) {
            val apiVersions = image!!.imageFromApi?.versions

            if (apiVersions != null && apiVersions.versions.isNotEmpty()) {
                return apiVersions
            }

            // This branch expects the nested image to carry API versions, as the artwork branch
            // below does for its own image.
            if (image!!.image != null) {
                myImgVersions = image!!.image!!.imageFromApi!!.versions!!
                return myImgVersions
            }
        }

        val artwork = getArtwork()
        if (artwork != null) {
            myImgVersions = artwork.imageFromApi!!.versions!!
        }

        return myImgVersions
    }

    fun getAppleMusicUrl(): String? = metadata?.androidAppleMusicUrl

    fun getSourceType(): ContentType = ContentType.fromServerType(sourceKey)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact class, so a subclass instance never equals a MusicAlbum; only id is
        // compared, matching hashCode.
        if (other?.javaClass != MusicAlbum::class.java) return false
        other as MusicAlbum
        return id == other.id
    }

    fun getCopyright(): String? = metadata?.copyright

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Prefers the metadata cover image and falls back to thumbnail1x1; gives null when metadata is
     * absent or has neither.
     */
    fun getArtwork(): PostImage? {
        var byMetaDataOrImage: PostImage? = null

        if (metadata != null) {
            byMetaDataOrImage = metadata?.coverImage

            if (byMetaDataOrImage == null) {
                byMetaDataOrImage = metadata?.thumbnail1x1
            }
        }

        return byMetaDataOrImage
    }

    fun getLinkFor(musicService: StreamingService): String? {
        return when(musicService) {
            StreamingService.APPLE_MUSIC -> {
                this.getAppleMusicUrl()
            }
            StreamingService.SPOTIFY -> {
                this.getSpotifyUrl()
            }
            else -> null
        }
    }

    fun getDurationSeconds(): Int {
        // Metadata duration is in milliseconds; the image duration is used as it is
        val duration: Int? = if ((metadata != null) && (metadata?.duration != null)) {
            // A metadata duration of 215000 gives 215; integer division drops any leftover
            // milliseconds.
            metadata?.duration!! / 1000
        } else {
            // Reached when metadata or its duration is null; a null image gives 0.
            if (image?.duration == null) 0 else image?.duration
        }

        return duration ?: 0
    }

    fun getFileUrl() = image?.fileUrl

    /**
     * The file is named by album id inside the app's external files subfolder shared with
     * MusicAlbumTrack, so isFileDownloaded is an existence check on this path.
     */
    fun getLocalFile(context: Context): File {

        return File(context.getExternalFilesDir(MusicAlbumTrack.downloadFolder), this.getAlbumId())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order and the 1/0 presence flags must match createFromParcel exactly, because a Parcel
     * is read back in sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(sourceKey)

        if (image != null) {
            parcel.writeInt(1)
            image?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (metadata != null) {
            parcel.writeInt(1)
            metadata?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(if (offline) 1 else 0)
    }

    /**
     * Named arguments are evaluated in the order written here, which reproduces the write order;
     * id must have been written as non-null.
     */
    companion object CREATOR : Parcelable.Creator<MusicAlbum> {
        override fun createFromParcel(parcel: Parcel): MusicAlbum {
            return MusicAlbum(
                id = parcel.readString()!!,
                title = parcel.readString(),
                sourceKey = parcel.readString(),
                image =  if (parcel.readInt() != 0) {
                    PostImage.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                metadata = if (parcel.readInt() != 0) {
                    Metadata2.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                offline = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MusicAlbum?> {
            return arrayOfNulls(size)
        }
    }
}
