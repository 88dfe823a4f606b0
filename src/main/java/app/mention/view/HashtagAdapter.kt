/*
 * Fills one hashtag row: writes the item's text into the name view and hides the avatar view,
 * since hashtags have no image. A tap on the row calls the constructor callback with that item.
 */
package app.mention.view

import android.view.View
import app.resources.ResourceIds
import uk.co.valroro.disciple.core.repository.mentions.model.HashtagSearchItem
import uk.co.valroro.theme.widget.image.DImageView
import uk.co.valroro.theme.widget.text.DTextView
import org.jetbrains.anko.onClick

class HashtagAdapter(private val onClick: (HashtagSearchItem) -> Unit) : MentionAdapter<HashtagSearchItem>() {
    override fun bindView(itemView: View, item: HashtagSearchItem, position: Int) {
        itemView.findViewById<DTextView>(ResourceIds.name)?.text = item.text
        itemView.findViewById<DImageView>(ResourceIds.avatar)!!.visibility = View.GONE
        itemView.onClick { onClick(item) }
    }
}
