/*
 * Describes one media item to upload, built through one factory per type: GIF and livestream items
 * carry only an id, a video carries a File, and an image carries a name and a buffer supplier. The
 * buffer is produced on demand by baos() and cached until freeBaos() drops it.
 */
package uk.co.valroro.disciple.core.repository.posts.model.value

import app.io.buffer.GrowableByteBuffer
import java.io.File

data class UploadMediaFile(
        val type: UploadMediaFileType,
        val file: File?,
        val fileName: String?,
        val baosLazyInit: () -> GrowableByteBuffer?,
        val giphyId: String?,
        val livestreamId: String?
) {

    var _baos: GrowableByteBuffer? = null
    /**
     * Runs the supplier on first use and caches its result; a null result is not cached, so the
     * supplier runs again on the next call.
     */
    fun baos(): GrowableByteBuffer? {
        if (_baos == null) {
            _baos = baosLazyInit()
        }
        return _baos
    }

    /**
     * Resets the buffer before releasing it, so a later baos() call builds a fresh one through the
     * supplier.
     */
    fun freeBaos() {
        _baos?.reset()
        _baos = null
    }

    companion object {

        fun createGif(giphyId: String): UploadMediaFile {
            return UploadMediaFile(UploadMediaFileType.GIF, null, null, { null }, giphyId, null)
        }

        fun createImage(fileName: String, baos: () -> GrowableByteBuffer?): UploadMediaFile {
            return UploadMediaFile(UploadMediaFileType.IMAGE, null, fileName, baos, null, null)
        }

        fun createVideo(file: File): UploadMediaFile {
            return UploadMediaFile(UploadMediaFileType.VIDEO, file, null, { null }, null, null)
        }

        fun createLiveStream(streamId: String): UploadMediaFile {
            return UploadMediaFile(UploadMediaFileType.LIVESTREAM, null, null, { null }, null, streamId)
        }
    }

}
