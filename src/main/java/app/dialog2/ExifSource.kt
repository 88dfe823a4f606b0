/*
 * Hides the two ways of reaching an image's EXIF data, a content document or a file path, behind
 * one getExifInterface call. The factories return null for null input, so callers can pass their
 * result straight on.
 */
package app.dialog2

import android.content.Context
import android.media.ExifInterface
import android.os.Build
import androidx.documentfile.provider.DocumentFile

sealed class ExifSource {

    companion object {

        fun forDocument(document: DocumentFile?): DocumentExifSource? {
            return document?.let { DocumentExifSource(it) }
        }

        fun forPath(path: String?): PathExifSource? {
            return path?.let { PathExifSource(it) }
        }
    }

    abstract fun getExifInterface(context: Context): ExifInterface?

    class DocumentExifSource(private val document: DocumentFile) : ExifSource() {

        override fun getExifInterface(context: Context): ExifInterface? {
            // ExifInterface gained its InputStream constructor in API 24, so older devices get
            // null here, and use closes the stream once the interface has read it.
            return if (Build.VERSION.SDK_INT >= 24) {
                val inputStream = context.contentResolver.openInputStream(document.uri)
                inputStream?.use { ExifInterface(it) }
            } else null
        }
    }

    class PathExifSource(private val path: String) : ExifSource() {

        override fun getExifInterface(context: Context): ExifInterface? {
            return ExifInterface(path)
        }
    }
}
