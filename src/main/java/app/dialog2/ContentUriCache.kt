/*
 * Copies the content behind a uri into the app's cache directory, under the provider's display
 * name, and returns a file uri to the copy, or null when the uri cannot be opened for reading.
 * getCachedUri opens a read descriptor, asks getFileName for the name, then streams the bytes
 * across.
 */
package app.dialog2

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import com.amazonaws.util.IOUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

fun Context.getCachedUri(uri: String?): Uri? {
    val uri = Uri.parse(uri)

    var parcelFileDescriptor: ParcelFileDescriptor? = null
    var outputFile: Uri? = null

    try {
        parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r", null)
    } catch (e: FileNotFoundException) {
        // nothing can be opened for this uri, so nothing gets cached
    }

    if (parcelFileDescriptor != null) {
        val fileDescriptor = parcelFileDescriptor.fileDescriptor
        val inputStream = FileInputStream(fileDescriptor)
        try {

        val outputDirectory = cacheDir

        // Only the last path element of the display name is kept, so a name such as "a/b.jpg"
        // becomes "b.jpg" inside cacheDir, and an existing file of that name is overwritten.
        val cacheFile: File = File(outputDirectory,
            File(
                contentResolver.getFileName(
                    uri
                )
            ).name
        )

        val outputStream: FileOutputStream = FileOutputStream(cacheFile)

        outputStream.use { IOUtils.copy(inputStream, it) }
        outputFile = Uri.fromFile(cacheFile)
        } finally {
            inputStream.close()
            parcelFileDescriptor.close()
        }
    }
    return outputFile
}

fun ContentResolver.getFileName(fileUri: Uri): String {
    var name = ""
    val returnCursor: Cursor? = query(fileUri, null, null, null, null)
    if (returnCursor != null) {
        // The display name is read from the first row of the provider's query, and with no cursor
        // the name stays empty.
        val nameIndex: Int = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        returnCursor.moveToFirst()
        name = returnCursor.getString(nameIndex)
        returnCursor.close()
    }
    return name
}
