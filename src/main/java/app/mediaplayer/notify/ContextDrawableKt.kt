/*
 * Loads a drawable resource through ResourcesCompat with no theme; on any exception it logs under
 * an empty tag and returns null.
 */
package app.mediaplayer.notify

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.core.content.res.ResourcesCompat

fun Context.fetchDrawableOrNull(id: Int): Drawable? {
    return try {
        ResourcesCompat.getDrawable(resources, id, null)
    } catch (e: Exception) {
        Log.e("", e.message ?: "Unknown error getting Drawable")
        null
    }
}
