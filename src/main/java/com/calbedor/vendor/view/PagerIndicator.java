package com.calbedor.vendor.view;

import android.support.v4.view.ViewPager;

/**
 * PageIndicator for ViewPager
 * 
 */
public interface PagerIndicator extends ViewSwitchListener{

    /**
     * Bind ViewPager with PageIndicator view
     * 
     * @param view
     *            ViewPager instance
     */
    void setViewPager(ViewPager view);

    /**
     * Fires when ViewPager is scrolled
     * 
     * @param left
     *            Left offset
     * @param top
     *            Top offset
     * @param oldLeft
     *            Old left offset
     * @param oldTop
     *            Old top offset
     */
    void onScrolled(int left, int top, int oldLeft, int oldTop);
}
