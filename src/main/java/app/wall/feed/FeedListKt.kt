/*
 * Combines a list LiveData and a single-item LiveData into one list with the item inserted at a
 * given position. The result is recomputed from both current values whenever either source
 * changes.
 */
package app.wall.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun LiveData<List<FeedItem>>.appendFeedAtPosition(
    liveData: LiveData<FeedItem>,
    position: Int,
    onlyIfNotEmpty: Boolean = true
): LiveData<List<FeedItem>> {

   val result = MediatorLiveData<List<FeedItem>>()

    fun merge(list: List<FeedItem>?, item: FeedItem?): List<FeedItem> {
        val list1 = list?.toMutableList() ?: mutableListOf()

        if (item != null) {
           if (!onlyIfNotEmpty || list1.size > 0) {
               // A position past the end appends, so [a, b] with position 5 gives [a, b, x]. With
               // onlyIfNotEmpty, an empty or null list stays empty.
               list1.add(if (position <= list1.size) position else list1.size, item)
           }
        }
        return list1
    }

    result.addSource(this) {
        result.value = merge(this.value, liveData.value)
    }

    result.addSource(liveData) {
        result.value = merge(this.value, liveData.value)
    }

    return result
}
