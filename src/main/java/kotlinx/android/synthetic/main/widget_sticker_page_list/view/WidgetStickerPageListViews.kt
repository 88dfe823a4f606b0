/*
 * Extension properties for the sticker pager layout: the ViewPager, its TabLayout and a progress
 * bar, each found by id in the receiver on every read. A missing id throws through !!.
 */
package kotlinx.android.synthetic.main.widget_sticker_page_list.view

import android.view.View
import android.widget.ProgressBar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import uk.co.valroro.gifting4women.R

/**
 * The views of layout widget_sticker_page_list, looked up in the view it was inflated into (the
 * accessors the synthetic import gave).
 */
val View.sticker_page_list: ViewPager get() = findViewById<ViewPager>(R.id.sticker_page_list)!!
val View.sticker_page_list_tabs: TabLayout get() = findViewById<TabLayout>(R.id.sticker_page_list_tabs)!!
val View.sticker_pager_progress_bar: ProgressBar get() = findViewById<ProgressBar>(R.id.sticker_pager_progress_bar)!!
