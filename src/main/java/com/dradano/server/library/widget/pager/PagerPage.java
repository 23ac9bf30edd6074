/*
 * Contract for a page the pager shows: its view, an optional live title, and callbacks on
 * activation and scrolling.
 */
package com.dradano.server.library.widget.pager;

import android.view.View;

import androidx.lifecycle.LiveData;

public interface PagerPage {

    LiveData<CharSequence> getTitle();
    View getView();
    void onPageMadeCurrent();
    void onPageChangeAnimation(boolean current, boolean animating);
    void onPageMadeInactive();

}
