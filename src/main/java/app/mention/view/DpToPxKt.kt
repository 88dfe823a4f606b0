/*
 * Converts dp to pixels with the display metrics of an Application, a Context or a View, using
 * TypedValue.applyDimension; at a density of 2.0, dpToPx(128) gives 256f.
 */
package app.mention.view

import android.app.Application
import android.content.Context
import android.util.TypedValue
import android.view.View

fun Application.dpToPx(dp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    )
}


fun Context.dpToPx(dp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    )
}

/**
 * AtMentionChooserImpl uses this to move the chooser 128dp below its resting place.
 */
fun View.dpToPx(dp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    )
}

/**
 * The same conversion as [Context.dpToPx], for callers that pass the context as an argument.
 */
@JvmName("dpToPxFor")
fun dpToPx(context: Context, dp: Int): Float = context.dpToPx(dp)
