/*
 * RecyclerView holder base for Identifiable elements; it keeps a callback taking an element and an
 * Int, and bind does nothing unless overridden.
 */
package uk.co.valroro.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.mapping.Identifiable

abstract class BaseEndlessListViewHolder<in T : Identifiable>(
        root: View,
        val listener: (T, Int) -> Unit) : RecyclerView.ViewHolder(root) {

    open fun bind(element: T) {

    }
}
