/*
 * Builds a log string: the extras count and Bundle text, or which value was null.
 */
package app.gcm

import android.content.Intent

fun describeIntent(intent: Intent?): String {
    return intent?.run {
        extras?.run {
            "${size()} $this"
        } ?: "extras==null"
    } ?: "intent==null"
}
