/*
 * Serves a fixed array of BaseFragment pages to a view pager, one page per element. It returns
 * null for a missing or empty array and for an index past the end.
 */
package com.calbedor.vendor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calbedor.vendor.fragment.BaseFragment;

/**
 * details:用于承载fragment的适配器
 */
public class VendorViewPagerAdatpter extends FragmentPagerAdapter {
    private BaseFragment[] fragments;

    /**
     * This constructor leaves fragments null, so the pager reports no pages.
     */
    public VendorViewPagerAdatpter(FragmentManager fm) {
        super(fm);
    }

    public VendorViewPagerAdatpter(FragmentManager fm, BaseFragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int postion) {
        return fragments == null || fragments.length == 0 ? null : (postion <= fragments.length - 1 ? fragments[postion] : null);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.length;
    }

}
