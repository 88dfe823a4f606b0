package app.util

import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * The layout inflater of this group's context.
 */
fun ViewGroup.layoutInflater(): LayoutInflater = LayoutInflater.from(context)
