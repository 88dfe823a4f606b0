/*
 * Represents one position in a list of album entries, so a track is the list plus an index into
 * it, with the owning album carried alongside. Iterating from a track yields a new track for each
 * later position, and toList collects them. Playback setup uses the downloaded file when it exists
 * and the remote URL otherwise. The Parcel form writes the album, the list length, each entry and
 * the index, in that order.
 */
package uk.co.valroro.disciple.core.repository.music.model.entity

import android.content.Context
import android.media.MediaPlayer
import android.os.Parcel
import android.os.Parcelable
import app.account.mapping.Identifiable
import java.io.File
import java.io.FileInputStream

class MusicAlbumTrack(val album: MusicAlbum, val albumTracks: List<MusicAlbum>, val index: Int) : Identifiable, Iterable<MusicAlbumTrack>, Parcelable {

    var prepared = false
    var filePath: String? = null

    /**
     * index must lie within albumTracks, otherwise construction throws IndexOutOfBoundsException.
     */
    val currentAlbum = albumTracks[index]
    val trackId = currentAlbum.id

    override val id: String
        get() {
            return trackId
        }

    fun getLocalFile(context: Context): File {
        return currentAlbum.getLocalFile(context)
    }

    /**
     * Gives an empty string when the entry has no file URL.
     */
    fun getRemoteUrl(): String {
        return currentAlbum.getFileUrl()?:""
    }

    fun getAlbumTitle(): String? {
        return currentAlbum?.title
    }

    fun isDownloaded(context: Context): Boolean {
        return currentAlbum.isFileDownloaded(context)
    }

    fun prepareDataSource(context:Context, mp: MediaPlayer) {
        if (isDownloaded(context)) {
            // A downloaded file is passed to the player as a file descriptor rather than as a
            // path.
            mp.setDataSource(FileInputStream(getLocalFile(context)).getFD())
        } else {
            mp.setDataSource(getRemoteUrl())
        }
    }

    companion object {
        /**
         * Subfolder of the app's external files directory, also used by MusicAlbum.getLocalFile.
         */
        val downloadFolder = "TrackDownloads4"

        @JvmField val CREATOR = MusicAlbumTrackCreator()
    }

    /**
     * Index 2 in a list of five gives the tracks at positions 2, 3 and 4.
     */
    fun toList(): List<MusicAlbumTrack> {
        val list = ArrayList<MusicAlbumTrack>()
        for (track in this) {
            list.add(track)
        }
        return list
    }

    override fun iterator(): Iterator<MusicAlbumTrack> {
        return TrackIterator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        this.album.writeToParcel(parcel, 0)

        parcel.writeInt(albumTracks.size)
        albumTracks.forEach { albumTrack ->
            albumTrack.writeToParcel(parcel, 0)
        }

        parcel.writeInt(index)
    }

    private inner class TrackIterator : Iterator<MusicAlbumTrack> {

        /**
         * Starts at this track's own index, so iteration includes the current track.
         */
        private var currentIndex = index

        override fun next(): MusicAlbumTrack {
            return MusicAlbumTrack(album, albumTracks, currentIndex++)
        }

        override fun hasNext(): Boolean {
            return currentIndex < albumTracks.size
        }
    }

    class MusicAlbumTrackCreator : Parcelable.Creator<MusicAlbumTrack> {

        override fun createFromParcel(parcel: Parcel): MusicAlbumTrack {
            val album =  MusicAlbum.createFromParcel(parcel)
            val albumTracks = mutableListOf<MusicAlbum>()

            var myListSize = parcel.readInt()
            // Reads exactly the count that writeToParcel wrote; a count of zero leaves the list
            // empty.
            while (myListSize != 0){
                val track = MusicAlbum.createFromParcel(parcel)
                albumTracks.add(track)
                myListSize--
            }

            val index = parcel.readInt()

            return MusicAlbumTrack(album, albumTracks, index)
        }

        override fun newArray(size: Int): Array<MusicAlbumTrack?> {
            return arrayOfNulls(size)
        }
    }
}
