/*
 * Sets up an endless list adapter for albums. It gives the base adapter layout and view-holder
 * pairs for the empty, no-internet and loading rows and for the single album item row, and
 * forwards the click callback.
 */
package app.music.injection

import android.content.Context
import app.adapter.BaseEndlessAdapter
import app.adapter.EndlessListViewHolder as EmptyViewHolder
import app.adapter.EndlessListViewHolder
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.gifting4women.R

class AlbumAdapter(private val context: Context,
         onClick: (MusicAlbum, Int) -> Unit)
    : BaseEndlessAdapter<MusicAlbum>(
        Pair(R.layout.item_album_empty, EmptyViewHolder::class),
        Pair(R.layout.item_album_no_internet, EmptyViewHolder::class),
        Pair(R.layout.item_album_loader, EndlessListViewHolder::class),
        listOf(Pair(R.layout.item_album, AlbumViewHolder::class)),
        onClick = onClick) {


    /**
     * Only album holders get the image height from the dimension resource; other holders pass
     * through unchanged.
     */
    override fun adjustViewHolder(newViewHolder: BaseEndlessListViewHolder<MusicAlbum>)
        = (newViewHolder as? AlbumViewHolder)?.also {
        it.setImageHeight(context.resources.getDimension(R.dimen.archive_item_image_height))
    } ?: newViewHolder
}
