/*
 * Binds one album to a list row. bind keeps the album for the click handler and fills the title,
 * icon, cover image, duration and release date from it. Views are looked up lazily on first use.
 * The title view may be absent from the layout, while the others are required.
 */
package app.music.injection

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.glide.ImageLoader
import app.image.glide.ImageScaleType
import app.music.types.ContentType
import app.mediaplayer.notify.MusicPlayerView
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.disciple.core.kernel.model.value.ImageVersions2
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.gifting4women.R

/**
 * Implementation of [BaseEndlessListViewHolder] used in a RecyclerView
 * where each item renders a single [MusicAlbum] in the album list
 */
class AlbumViewHolder(val root: View,
    onClick: (MusicAlbum, Int) -> Unit) :
        BaseEndlessListViewHolder<MusicAlbum>(root, onClick) {

    private var album: MusicAlbum? = null

    private val titleView: TextView? by lazy { root.findViewById<TextView?>(R.id.album_name) }
    private val imageView: ImageView by lazy { root.findViewById<ImageView>(R.id.album_image)!! }
    private val durationView: TextView by lazy { root.findViewById<TextView>(R.id.duration)!! }
    private val dateView: TextView by lazy { root.findViewById<TextView>(R.id.album_date)!! }

    init {
        // Clicks before the first bind do nothing because album is still null, and the position
        // passed is always 0.
        root.setOnClickListener {  album?.let { onClick(it, 0) } }
    }

    override fun bind(element: MusicAlbum) {
        album = element
        // The title is shown only for albums without a source key and cleared for the others,
        // when the layout contains a title view.
        if (element.sourceKey == null && titleView != null) {
            titleView!!.text = element.title
          } else {
            titleView?.text = null
          }


        val res = iconFor(element)
        // Zero means no icon for the source type, so the current image is left as it is.
        if (res != 0) {
            imageView.setImageResource(res)
        }

        imageView.run {
            val imageVersions: ImageVersions2? = element.imageVersions
            // This runs even when an icon was set above, so the loader targets the same image view
            // afterwards.
            ImageLoader.loadVersionWithPlaceholder(
                    imageVersions, this,  ImageScaleType.PLAIN, 800f)
        }
        durationView!!.text = MusicPlayerView.formatTime(element.getDurationSeconds())
        dateView!!.text = element.getReleaseMonthYear()
      }




    /**
     * Maps the album's source type to a drawable. Audio and document have icons, and every other
     * type gives 0.
     */
    fun iconFor(item: MusicAlbum): Int =
            when (item.getSourceType()) {
                ContentType.AUDIO -> R.drawable.icon_archive_music
                ContentType.DOCUMENT -> R.drawable.icon_archive_document
                else -> 0
            }

    fun setImageHeight(it: Float) {

    }
}
