/*
 * A ViewPager whose swipe handling is off by default. Touch and intercept events reach ViewPager
 * only while the flag is set, so pages change only in code until
 * setPageChangeWithSwipeEnabled(true).
 */
package com.dradano.server.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerExtended extends ViewPager {

    private boolean swipeSwitchEnabled = false;

    public ViewPagerExtended(Context context) {
        super(context);
    }

    public ViewPagerExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageChangeWithSwipeEnabled(boolean value) {
        swipeSwitchEnabled = value;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit skips super entirely and returns false, so the event is
        // not consumed.
        return swipeSwitchEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views receive the whole gesture.
        return swipeSwitchEnabled && super.onInterceptTouchEvent(ev);
    }

}
