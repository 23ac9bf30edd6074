/*
 * Builds a tabbed, swipeable page container from an inflated layout and keeps its tab strip in
 * step with the pages. Pages are appended through add to a PagerAdapter. Each change the adapter
 * posts makes the observer refresh the ViewPager and rebuild the tabs, keeping focus on the
 * current tab if it had it. Scroll-state changes go to the adapter so pages can react to
 * animations.
 */
package com.dradano.server.library.widget.pager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.dradano.server.library.R;
import com.dradano.server.library.widget.ViewPagerExtended;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

import javax.inject.Provider;

public class Pager {

    /**
     * Construction options: whether a tab strip is shown and whether swiping switches pages. The
     * no-argument form enables both.
     */
    public static class Config {

        private final boolean tabsEnabled;
        private final boolean tabsSwitchWithSwipe;

        public Config() {
            this(true, true);
        }

        public Config(boolean tabsEnabled, boolean tabsSwitchWithSwipe) {
            this.tabsEnabled = tabsEnabled;
            this.tabsSwitchWithSwipe = tabsSwitchWithSwipe;
        }
    }

    private final PagerAdapter adapter;
    private final ViewPagerExtended pager;
    private final ViewGroup view;
    private final TabLayout viewTabs;
    private final View buttonClose;

    public Pager(Provider<? extends Activity> activity, LifecycleOwner lifecycleOwner, Config config) {
        view = (ViewGroup) LayoutInflater.from(activity.get()).inflate(R.layout.fragment_pager,
                null, false);

        buttonClose = view.findViewById(R.id.dialog_button_close);
        TabLayout tabs = view.findViewById(R.id.pager_tabs);

        pager = view.findViewById(R.id.pager);
        adapter = new PagerAdapter(activity);
        pager.setAdapter(adapter);
        adapter.getChanged().observe(lifecycleOwner, value -> {
            adapter.notifyDataSetChanged();
            updateTabs();
        });
        pager.setPageChangeWithSwipeEnabled(config.tabsSwitchWithSwipe);
        ViewCompat.setNestedScrollingEnabled(pager, true);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                adapter.onPageScrollStateChanged(state);
            }

        });

        setButtonClose(null);
        if (config.tabsEnabled) {
            viewTabs = tabs;
            // The true flag lets the tab strip repopulate itself whenever the adapter's data set
            // changes.
            viewTabs.setupWithViewPager(pager, true);
        } else {
            // Without tabs, the strip and separator are removed and viewTabs stays null.
            // updateTabs checks for that null, and in getViewTab it ends in a caught exception.
            view.findViewById(R.id.pager_tabs_container).setVisibility(View.GONE);
            viewTabs = null;
            view.removeView(tabs);
            view.removeView(view.findViewById(R.id.pager_tabs_separator));
        }
    }

    /**
     * Re-running setupWithViewPager recreates the tab views, so focus on the current tab would be
     * lost. It is noted beforehand and restored afterwards.
     */
    private void updateTabs() {
        if (viewTabs != null) {
            boolean hasFocus = false;
            View tab = getViewTab();
            if (tab != null && tab.isFocused()) {
                hasFocus = true;
            }
            viewTabs.setupWithViewPager(pager, true);
            if (hasFocus) {
                focusTab();
            }
        }
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public void add(PagerPage page) {
        adapter.add(page);
        // Without tabs this does nothing, since getViewTab returns null.
        focusTab();
    }

    /**
     * TabLayout.Tab keeps its view in a non-public field named view, read here by reflection. Any
     * failure yields null, such as a missing field, a null viewTabs or no tab at the current
     * index.
     */
    private View getViewTab() {
        try {
            Field field = TabLayout.Tab.class.getDeclaredField("view");
            field.setAccessible(true);
            return (View) field.get(viewTabs.getTabAt(getCurrentItem()));
        } catch (Exception e) {
            return null;
        }
    }

    private void focusTab() {
        View tab = getViewTab();
        if (tab != null) {
            tab.requestFocus();
        }
    }

    public ViewGroup getView() {
        return view;
    }

    /**
     * A null listener hides the button; any other listener shows it and receives its clicks.
     */
    public void setButtonClose(View.OnClickListener listener) {
        buttonClose.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        buttonClose.setOnClickListener(listener);
    }

}
