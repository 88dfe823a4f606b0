/*
 * Tells DiffUtil how two hashtag lists line up: positions are paired by tag text, and a paired row
 * counts as changed unless the two items are equal by ==.
 */
package app.search.adapter

import androidx.recyclerview.widget.DiffUtil
import uk.co.valroro.disciple.core.repository.hashtags.model.HashtagItem

class HashtagDiffCallback(val oldList: MutableList<HashtagItem>, val newList: MutableList<HashtagItem>) : DiffUtil.Callback() {

    // Items are matched by their hashtag text
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].text == newList[newItemPosition].text
    }

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
