/*
 * album_name and album_cover throw when the fragment has no view or the id is absent. The four
 * detail fields give null instead, so callers must check them. Every read repeats the search.
 */
package kotlinx.android.synthetic.main.fragment_music_album

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import uk.co.valroro.gifting4women.R

/**
 * The views of layout fragment_music_album, looked up in a fragment's view (the accessors the
 * synthetic import gave).
 */
val Fragment.album_name: TextView get() = requireView().findViewById<TextView>(R.id.album_name)!!
val Fragment.album_cover: ImageView get() = requireView().findViewById<ImageView>(R.id.album_cover)!!
val Fragment.album_copyright: TextView? get() = view?.findViewById(R.id.album_copyright)
val Fragment.album_release_date: TextView? get() = view?.findViewById(R.id.album_release_date)
val Fragment.album_song_count: TextView? get() = view?.findViewById(R.id.album_song_count)
val Fragment.album_duration: TextView? get() = view?.findViewById(R.id.album_duration)
