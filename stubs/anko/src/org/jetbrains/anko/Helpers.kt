// Stand-in for Anko's helpers (org.jetbrains.anko, anko-commons), which no registry serves.
package org.jetbrains.anko

import android.content.Context
import android.view.LayoutInflater

fun Int.withAlpha(alpha: Int): Int {
    require(alpha in 0..0xFF)
    return this and 0x00FFFFFF or (alpha shl 24)
}

val Context.layoutInflater: LayoutInflater
    get() = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
