/*
 * Shows an album's tracks in a list and highlights the track that the shared album state marks as
 * selected. Records come in through updateState, and the base adapter binds each row's title and
 * duration. Attaching to the RecyclerView starts a subscription to the state holder, and detaching
 * ends it. Each change of the selected album is compared with the stored one; only a real change
 * triggers a full redraw, and onBindViewHolder then sets each row's selected flag by equality.
 */
package app.client.base.feature.music.track

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseEndlessAdapter
import app.adapter.DurationFormatter
import app.adapter.EndlessListViewHolder
import app.list.state.RecordsState
import app.music.provider.AlbumStateHolder
import rx.Subscription
import uk.co.valroro.adapter.BaseEndlessListViewHolder
import uk.co.valroro.disciple.core.repository.music.model.entity.MusicAlbum
import uk.co.valroro.gifting4women.R

/**
 * The album screen's track list (MusicTrackFragment): a loader until the tracks arrive, then one row
 * per track (title and length); a click reports the track and its row. While attached it follows
 * [stateHolder] and marks the row of the track selected there (the one playing) as selected; state
 * changes may come from the player service's thread, so the redraw runs on [activity]'s UI thread.
 */
class MusicTrackAdapter(
    private val stateHolder: AlbumStateHolder,
    private val activity: Activity,
    onClick: (MusicAlbum, Int) -> Unit
) : BaseEndlessAdapter<MusicAlbum>(
    null,
    null,
    Pair(R.layout.item_album_loader, EndlessListViewHolder::class),
    listOf(Pair(R.layout.item_music_track, TrackViewHolder::class)),
    onClick = onClick
) {

    /**
     * Null when the holder's state reports no selection; rows are matched against it with equals.
     */
    private var playing: MusicAlbum? = null
    /**
     * Kept so the detach can end the stream; each attach replaces it.
     */
    private var subscription: Subscription? = null

    fun updateState(state: RecordsState<MusicAlbum>) = submitState(state)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        subscription = stateHolder.observeState().subscribe { albumState ->
            val selected = if (albumState.selected) albumState.album else null
            activity.runOnUiThread {
                // Skips the redraw when the selection is unchanged; notifyDataSetChanged rebinds
                // every row, so each row's isSelected is recomputed.
                if (selected != playing) {
                    playing = selected
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Unsubscribed before the base detach so no further state changes reach this adapter.
        subscription?.unsubscribe()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: BaseEndlessListViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        val records = state()?.records ?: return
        // Positions at or past records.size are never marked, and the check also prevents an index
        // error; for example, with 3 records, position 3 gives false.
        holder.itemView.isSelected = position < records.size && records[position] == playing
    }

    class TrackViewHolder(root: View, listener: (MusicAlbum, Int) -> Unit) :
        BaseEndlessListViewHolder<MusicAlbum>(root, listener) {

        private val titleView = root.findViewById<TextView>(R.id.track_title)!!
        private val durationView = root.findViewById<TextView>(R.id.track_duration)!!
        private var track: MusicAlbum? = null

        init {
            // adapterPosition is read when the click happens, so it reflects moves made since
            // binding; a click before the first bind does nothing.
            root.setOnClickListener { track?.let { listener(it, adapterPosition) } }
        }

        override fun bind(element: MusicAlbum) {
            track = element
            titleView.text = element.title
            // getDurationSeconds supplies seconds to the formatter.
            durationView.text = DurationFormatter().formatDuration(element.getDurationSeconds())
        }
    }
}
