/*
 * Wraps ViewPager so that swipe paging can be turned off with setScroll and page changes through
 * setCurrentItem(int) jump without animation.
 */
package com.ellano.qrcodeapp.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private boolean isScroll = true;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Not intercepting leaves touches to the child views, so page content stays
            // interactive.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isScroll) {
            return super.onTouchEvent(event);
        } else {
            // Consuming the event without calling super stops the pager from reacting to drags.
            return true;
        }
    }

    public void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only the one-argument overload is redirected; a caller of setCurrentItem(int, boolean)
        // still gets its own smooth flag.
        super.setCurrentItem(item, false);
    }
}
