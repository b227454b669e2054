/*
 * Builds one HotModuleFragment per classify id, places them in a ViewPager linked to a TabLayout,
 * and then labels the tabs from the tab_module string array. Pages and titles are matched by index
 * only.
 */
package com.ellano.qrcodeapp.activity.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ellano.chflibrary.base.BaseFragment;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.adapter.HomeTabAdapter;
import com.ellano.qrcodeapp.data.ModuleData;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板 tab：每个分类一页模板列表（HotModuleFragment）
 */
public class ModuleFragment extends BaseFragment {

    /**
     * 分类编号，与 R.array.tab_module 的标题一一对应
     */
    private static final int[] CLASSIFY = {ModuleData.MODULE_CLASSFY_HOT, ModuleData.MODULE_CLASSFY_FUNNY,
            ModuleData.MODULE_CLASSFY_PERSONNAEL, ModuleData.MODULE_CLASSFY_JIERI, ModuleData.MODULE_CLASSFY_biaobai,
            ModuleData.MODULE_CLASSFY_birthday, ModuleData.MODULE_CLASSFY_gif};

    public static ModuleFragment newInstance() {
        return new ModuleFragment();
    }

    @Override
    protected int getContainerId() {
        return R.layout.fm_module;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        String[] titles = getResources().getStringArray(R.array.tab_module);
        List<Fragment> fragments = new ArrayList<>();
        // Page order follows CLASSIFY, so page i shows classify CLASSIFY[i].
        for (int classify : CLASSIFY) {
            fragments.add(HotModuleFragment.newInstance(classify));
        }
        ViewPager viewPager = getContentView().findViewById(R.id.vp_module);
        TabLayout tabLayout = getContentView().findViewById(R.id.tablayout_module);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state; the other pages stay started.
        viewPager.setAdapter(new HomeTabAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments));
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager has created one tab per page; the array therefore needs
        // the same order as CLASSIFY and no more entries than there are pages.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }

    @Override
    protected void setData() {

    }
}
