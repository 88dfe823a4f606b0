/*
 * Base activity that hosts a tabbed ViewPager inside the shared main layout. onCreate inflates the
 * subclass layout into the container and loads the tab titles from a string array resource. It
 * then binds a fragment pager adapter that takes its page count and titles from that array.
 * Subclasses supply the layout, the title resource and one fragment per page.
 */
package app.media.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentStatePagerAdapter;

import app.home.HomeActivity;
import ui.style.ViewStyleAttrsKt;
import uk.co.valroro.gifting4women.R;

public abstract class TabbedPagerActivity extends HomeActivity {
    public CharSequence[] titles;
    public TabAdapter adapter;
    public ViewPager viewPager;
    public TabLayout titleStrip;

    public CharSequence[] getTitles() {
        return titles;
    }

    public abstract int getTitlesId();

    public CharSequence[] loadTitles() {
        return getResources().getStringArray(getTitlesId());
    }

    public abstract int getLayoutId();

    public abstract Fragment createFragment(int page);

    public void selectPage(int page, Boolean animated) {
        // Ignores calls made before onCreate has set up the pager and adapter, and page indexes
        // past the last tab; negative indexes are passed through unchecked.
        if (viewPager != null && adapter != null && page < adapter.getCount()) {
            viewPager.setCurrentItem(page, animated);
        }
    }

    public void bindAdapter() {
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        LayoutInflater.from(this).inflate(getLayoutId(), container, true);

        // Titles must be set before bindAdapter, because attaching the adapter asks for getCount,
        // which reads this array.
        titles = loadTitles();
        adapter = new TabAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        bindAdapter();

        titleStrip = (TabLayout) findViewById(R.id.pager_title_strip);
        // The strip is optional, so layouts without it skip the indicator tint.
        if (titleStrip != null) {
            titleStrip.setSelectedTabIndicatorColor(ViewStyleAttrsKt.themeOf(this).getColor("wall_tint"));
        }
    }

    /** Pager adapter showing one fragment per title. */
    public class TabAdapter extends FragmentStatePagerAdapter {

        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // page count
        @Override
        public int getCount() {
            return getTitles().length;
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            return getTitles()[position];
        }

        // page fragment
        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment each time the adapter asks for a page.
            return createFragment(position);
        }

    }
}
