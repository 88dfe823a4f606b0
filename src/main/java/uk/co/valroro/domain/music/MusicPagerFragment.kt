/*
 * Shows one tab per release type: TabsFragment asks for a page per position and gets an album list
 * for the ReleaseType with that ordinal. The overridden keys and the music_tabs array supply the
 * toolbar styling and the tab titles.
 */
package uk.co.valroro.domain.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.actionbar.ActionBarSettings
import app.music.types.ReleaseType
import app.ui.fragment.TabsFragment
import uk.co.valroro.domain.music.albums.MusicAlbumsFragment
import uk.co.valroro.gifting4women.R

class MusicPagerFragment : TabsFragment() {

    /**
     * Position n maps to the nth declared ReleaseType, so a position at or beyond the number of
     * release types throws ArrayIndexOutOfBoundsException.
     */
    override fun createPage(position: Int): Fragment =
        MusicAlbumsFragment.newInstance(ReleaseType.values()[position])

    override val actionBarConfig get() = ActionBarSettings.createDefault()

    override val backgroundColorKey = "top_bar_background"
    override val textKey = "top_bar_text"
    /**
     * Text colour and tint are given the same key, so they share one colour.
     */
    override val textColorKey = "top_bar_tint"
    override val tintColorKey = "top_bar_tint"
    override val titlesArrayRes = R.array.music_tabs

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_music_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateToolbars()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
