/*
 * Returns a percentage of the screen height left after subtracting a fixed pixel amount.
 */
package app.dialog2

import android.content.res.Resources

object ScreenMetrics {
    fun percentOfScreenHeight(percent: Int, afterHeight: Int): Int {
        return (Resources.getSystem().displayMetrics.heightPixels - afterHeight) * percent / 100
    }
}
