/*
 * Serves PagerPage objects to a ViewPager, using each page itself as the item key and attaching
 * its prebuilt view on demand. It tracks the primary page so it can tell pages when they become
 * current or inactive. It also merges every page's title LiveData into one change stream that
 * Pager observes to rebuild its tabs.
 */
package com.dradano.server.library.widget.pager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.viewpager.widget.ViewPager;

import com.dradano.server.library.service.KeyboardControl;
import com.dradano.server.library.service.Utils;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Provider;

class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private final List<PagerPage> pages = new LinkedList<>();
    private final Provider<? extends Activity> activity;

    /**
     * Index of the last primary page, null until ViewPager first reports one. Pages are only
     * appended, so the index stays valid.
     */
    private Integer position = null;
    private final MediatorLiveData<Integer> change = new MediatorLiveData<>();
    public LiveData<Integer> getChanged() {
        return change;
    }

    PagerAdapter(Provider<? extends Activity> activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    protected void add(PagerPage page) {
        pages.add(page);
        LiveData<CharSequence> title = page.getTitle();
        if (title != null) {
            // Any title update posts a change, so the tab text gets refreshed.
            change.addSource(title, value -> change.postValue(0));
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof PagerPage && ((PagerPage) object).getView() == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PagerPage page = pages.get(position);
        // The view is removed only if the list still holds this object at that position.
        if (page == object) {
            container.removeView(page.getView());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LiveData<CharSequence> data = pages.get(position).getTitle();
        return data == null ? null : Utils.toUpperCase(data.getValue());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerPage page = pages.get(position);
        // A page whose view is still attached is not added again, since a view can have only one
        // parent.
        if (page.getView().getParent() == null) {
            container.addView(page.getView());
        }
        // Posting a change here makes Pager refresh its tabs once the page exists.
        change.postValue(0);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this repeatedly for the same page, so the guard acts only when the index
        // changes. For example, moving from 0 to 1 makes page 0 inactive, hides the keyboard, then
        // makes page 1 current.
        if ((this.position == null || this.position != position) && object instanceof PagerPage) {
            if (this.position != null) {
                pages.get(this.position).onPageMadeInactive();
            }
            this.position = position;
            KeyboardControl.hide(activity.get());
            ((PagerPage) object).onPageMadeCurrent();
        }
    }

    void onPageScrollStateChanged(int state) {
        for (int i = 0; i < pages.size(); i++) {
            // Any state other than idle is reported as animating.
            pages.get(i).onPageChangeAnimation(this.position == i, state != ViewPager.SCROLL_STATE_IDLE);
        }
    }

}
