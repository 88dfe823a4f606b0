// Stand-in for Anko's dimension helpers (org.jetbrains.anko, anko-commons), which no registry serves.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.px2dip(px: Int): Float = px.toFloat() / resources.displayMetrics.density
