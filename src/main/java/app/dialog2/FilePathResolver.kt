/*
 * Turns a picked uri into an ExifSource, preferring a real file path and otherwise reading the
 * document through its content uri. resolveUri branches first on the scheme and then on the
 * document provider's authority. It uses getDataColumn to look up a _data path and
 * getContentUriPath, which may copy the content into a new file, for other content uris. The
 * is...Uri helpers compare only the uri authority, and no state is kept between calls.
 */
package app.dialog2

import android.annotation.TargetApi
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.UUID

object FilePathResolver {

    /**
     * Copies the content behind [uri] into a new file in the external files dir
     * and returns its path, or an empty string when copying failed.
     */
    private fun copyContentToCacheFile(context: Context, uri: Uri): String {
        val contentResolver = context.contentResolver
        var inputStream: InputStream? = null
        var output: BufferedOutputStream? = null
        var path = ""
        try {
            inputStream = contentResolver.openInputStream(uri)
            // Each call writes a new file named with a random UUID, so copies of the same uri
            // never share a file.
            val file = "${context.getExternalFilesDir(null)?.absolutePath}/IMG_${UUID.randomUUID()}.jpg"
            output = BufferedOutputStream(FileOutputStream(file))
            val buffer = ByteArray(20048)
            var read = inputStream!!.read(buffer)

            // The path is assigned before copying but the catch clears it, so a path is returned
            // only when every read and write completed without an IOException.
            path = file
            // read returns -1 at end of stream, which ends the loop.
            while (read > 0) {
                output.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            path = ""
        } finally {
            // Each stream closes in its own try, so a failure closing the input still lets the
            // output close.
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return path
    }

    /**
     * Queries only the _data column and returns the first row's value, or null when the cursor is
     * null or empty. The finally closes the cursor even on the early return inside let.
     */
    private fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val projection = arrayOf("_data")
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            cursor?.let {
                if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow("_data"))
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    fun getContentUriPath(context: Context, uri: Uri): String? {
        // The scheme is matched case-insensitively. For the photos authority the last path segment
        // is returned as it is, other content is copied to a file, and any other scheme yields
        // null.
        return if ("content".equals(uri.scheme, ignoreCase = true)) {
            if (isGooglePhotosUri(uri)) {
                uri.lastPathSegment
            } else {
                copyContentToCacheFile(context, uri)
            }
        } else null
    }

    @TargetApi(19)
    fun resolveUri(context: Context, uri: Uri): ExifSource? {
        // Any uri whose scheme is not exactly "content" is treated as a file path.
        if ("content" != uri.scheme) {
            return ExifSource.forPath(uri.path)
        }

        if (DocumentsContract.isDocumentUri(context, uri)) {
            
            // A document uri that matches none of these branches, or a branch that does not
            // return, falls through to the null at the end.
            when {
                isExternalStorageDocument(uri) -> {
                    val documentId = DocumentsContract.getDocumentId(uri)
                    // For "primary:DCIM/a.jpg" the split gives ["primary", "DCIM/a.jpg"], and the
                    // path becomes the external storage directory plus "/DCIM/a.jpg". Ids on any
                    // other volume fall through to null.
                    val split = documentId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if ("primary".equals(split[0], ignoreCase = true)) {
                        return ExifSource.forPath(Environment.getExternalStorageDirectory().toString() + "/" + split[1])
                    }
                }

                isDownloadsDocument(uri) -> {
                    val id = DocumentsContract.getDocumentId(uri)
                    // An id like "raw:/storage/x.pdf" already holds the path, and substring(4)
                    // drops the four-character prefix.
                    if (id?.startsWith("raw:") == true) {
                        return ExifSource.forPath(id.substring(4))
                    }

                    val contentUriPrefixesToTry = listOf(
                        "content://downloads/public_downloads",
                        "content://downloads/my_downloads",
                        "content://downloads/all_downloads",
                    )
                    val results = arrayListOf<String>()
                    // Every prefix is queried. A non-numeric id makes toLong throw, and the catch
                    // turns that, like any query failure, into null, so only paths that were found
                    // are collected.
                    for (contentUriPrefix in contentUriPrefixesToTry) {
                        val path = try {
                            val contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), id!!.toLong())
                            getDataColumn(context, contentUri, null, null)
                        } catch (e: Exception) {
                            null
                        }
                        path?.let { results.add(it) }
                    }

                    // The first path found wins. With none found, the document is read through its
                    // content uri.
                    return results.firstOrNull()?.let { ExifSource.forPath(it) } ?: ExifSource.forDocument(DocumentFile.fromSingleUri(context, uri))
                }

                isGoogleDriveUri(uri) -> {
                    val cursor = context.contentResolver.query(uri, null, null, null, null)
                    var path: String? = null
                    cursor?.run {
                        val nameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        moveToFirst()
                        if (nameIndex > -1) {
                            path = getString(nameIndex)
                        }
                        close()
                    }
                    // The document is read through its content uri.
                    return ExifSource.forDocument(DocumentFile.fromSingleUri(context, uri))
                }

                isMediaDocument(uri) -> {
                    val documentId = DocumentsContract.getDocumentId(uri)
                    val split = documentId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    // An unknown media type leaves the uri null, which getDataColumn would reject,
                    // so such documents are read through their content uri instead.
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> null
                    }
                    val selection = "_id=?"
                    // For "image:42" the query looks up _id 42 in the image table.
                    val selectionArgs = arrayOf(split[1])

                    if (contentUri == null) {
                        return ExifSource.forDocument(DocumentFile.fromSingleUri(context, uri))
                    }
                    // If the row or its _data value is missing, getDataColumn returns null and
                    // forPath passes that null on.
                    return ExifSource.forPath(getDataColumn(context, contentUri, selection, selectionArgs))
                }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // Content uris outside any document provider go through getContentUriPath, which may
            // copy the content to a new file.
            return ExifSource.forPath(getContentUriPath(context, uri))
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return ExifSource.forPath(uri.path)
        }

        return null
    }

    fun isGoogleDriveUri(uri: Uri): Boolean {
        return "com.google.android.apps.docs.storage" == uri.authority
    }

    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }
}
