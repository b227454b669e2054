/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, in list order.
 */
package com.ellano.qrcodeapp.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页底部 tab 的页面（首页、模板、我的）
 */
public class HomeTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    /**
     * Keeps the caller's list itself, so getCount and getItem follow later changes to it; position
     * must be within its size.
     */
    public HomeTabAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
