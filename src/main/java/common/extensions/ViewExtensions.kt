package common.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View

/**
 * Runs [action] on each click of this view.
 */
fun View.bindClick(action: (View) -> Unit) = setOnClickListener { action(it) }

/**
 * The layout inflater of this context.
 */
fun Context.layoutInflater(): LayoutInflater = LayoutInflater.from(this)
