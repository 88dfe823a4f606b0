/*
 * Small helpers for an email chooser intent, a MediaStore file path lookup and a plain AlertDialog
 * built from DialogHelper's message view.
 */
package app.dialog2

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

object ContentUtils {

    /**
     * ACTION_SENDTO with a mailto URI limits the targets to mail apps; a null subject, text or
     * chooser title becomes an empty string.
     */
    fun createMailIntent(email: String, subject: String?, text: String?, chooserTitle: String?): Intent {

        val emailIntent = Intent(
                Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", email, null))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject ?: "")
        emailIntent.putExtra(Intent.EXTRA_TEXT, text ?: "")
        return Intent.createChooser(emailIntent, chooserTitle ?: "")
    }

    /**
     * Reads the DATA column of the first row. Any failure, including a null cursor, a missing
     * column or an empty result, returns an empty string after closing the cursor if one was
     * opened.
     */
    fun getFilePathFromUri(context: Context, contentUri: Uri): String {
        var cursor: Cursor? = null
        val path: String
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor!!.moveToFirst()
            path = cursor!!.getString(columnIndex)
        } catch (e: Throwable) {
            if (cursor != null) {
                cursor!!.close()
            }
            return ""
        }
        cursor!!.close()
        return path
    }

    fun showMessageDialog(context: Context, title: String, msg: String) {
        AlertDialog.Builder(context)
                .setView(DialogHelper.createMessageView(context, title, msg))
                .setPositiveButton("OK", null)
                .show()
    }
}
