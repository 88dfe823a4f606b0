/*
 * A tabbed screen in which a ViewPager shows one child fragment per title from a string-array
 * resource. The adapter is built in onCreate on the child fragment manager. The titles are read in
 * onViewCreated before the adapter is attached, because the page count is the title count. Tab
 * colours come from overridable theme keys.
 */
package app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.ArrayRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import uk.co.valroro.gifting4women.R
import ui.style.themeOfFragment

abstract class TabsFragment : app.ui.fragment.BaseFragment() {

    private var pagerAdapter: TabsPagerAdapter? = null
    protected var viewPager: ViewPager? = null
    protected var tabStrip: TabLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Flag 1 is FragmentStatePagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // visible page is resumed.
        pagerAdapter = TabsPagerAdapter(childFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come before the adapter is attached, because getCount dereferences titles.
        titles = resources.getTextArray(titlesArrayRes)

        viewPager = view.findViewById(R.id.pager)
        viewPager?.adapter = pagerAdapter

        tabStrip = view.findViewById(R.id.pager_title_strip)
        tabStrip?.setupWithViewPager(viewPager)
        // The indicator uses textColorKey, the unselected tab text uses textKey and the selected
        // tab text uses tintColorKey.
        tabStrip?.setSelectedTabIndicatorColor(themeOfFragment(this).colorOf(textColorKey))
        tabStrip?.setTabTextColors(
            themeOfFragment(this).colorOf(textKey),
            themeOfFragment(this).colorOf(tintColorKey)
        )

        tabStrip?.setBackgroundColor(
            themeOfFragment(this).colorOf(backgroundColorKey)
        )

        // Called last, so BaseFragment's binding and toolbar setup run after the tabs exist.
        super.onViewCreated(view, savedInstanceState)
    }

    open val textKey: String
        get() = "post_text"

    open val tintColorKey: String
        get() = "post_tint"

    open val textColorKey: String
        get() = "post_text"

    open val backgroundColorKey: String
        get() = "post_background"

    /**
     * Called for positions 0 until the number of titles.
     */
    abstract fun createPage(position: Int): Fragment

    protected var titles: Array<CharSequence>? = null

    @get:ArrayRes
    protected abstract val titlesArrayRes: Int

    protected inner class TabsPagerAdapter(fm: FragmentManager) : androidx.fragment.app.FragmentStatePagerAdapter(fm, 1) {

        override fun getItem(position: Int) = createPage(position)

        override fun getCount() = titles!!.size

        override fun getPageTitle(position: Int): CharSequence? {
            return titles!![position]
        }
    }

}
