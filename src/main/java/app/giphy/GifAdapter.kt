/*
 * Endless-list adapter for GIF results: rows use the item_giphy layout, the empty list uses a
 * blank layout, and each row is a GifViewHolder that forwards clicks to onClick.
 */
package app.giphy

import android.view.View
import app.adapter.EndlessListAdapter
import uk.co.valroro.adapter.BaseEndlessListViewHolder2
import uk.co.valroro.disciple.core.repository.giphy.model.GifResult
import uk.co.valroro.gifting4women.R

class GifAdapter(private val onClick: (GifResult, View) -> Unit) : EndlessListAdapter(R.layout.empty_list_element_blank, itemLayoutResId = R.layout.item_giphy) {

    override fun onCreateItemViewHolder(view: View, viewType: Int): BaseEndlessListViewHolder2 = GifViewHolder(view, onClick)
}
