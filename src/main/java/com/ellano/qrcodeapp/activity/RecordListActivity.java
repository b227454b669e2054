/*
 * Hosts two MakeListFragment pages, built with arguments 0 and 1, in a ViewPager and drives a
 * shared edit mode for them over the default EventBus. The two header tabs and page swipes select
 * a page and recolour the tabs. The edit button toggles a bottom delete bar, the title text and
 * isEdit, and each change is broadcast as EVENT_BUS_BATCH_EDIT. The select-all box and the delete
 * button only post EVENT_BUS_ALL_SELECT and EVENT_BUS_DEL events, while incoming events reset the
 * edit state or clear the box. setListener needs the views found in initView and the fragments and
 * showPosition filled in setData.
 */
package com.ellano.qrcodeapp.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ellano.chflibrary.base.BaseActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.fragment.MakeListFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二维码记录列表页
 */
public class RecordListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags this screen posts for the list pages to act on; any value goes in the EventBusBean
     * alongside the tag.
     */
    public static final String EVENT_BUS_DEL = "EVENT_BUS_DEL";
    public static final String EVENT_BUS_ALL_SELECT = "EVENT_BUS_ALL_SELECT";
    public static final String EVENT_BUS_BATCH_EDIT = "EVENT_BUS_BATCH_EDIT";
    /**
     * The two tags below are matched in refresh with endsWith, so any tag that ends with one of
     * these strings is handled.
     */
    public static final String EVENT_BUS_RESET_BUTTON_STATE = "record_list_reset_button_state";
    public static final String EVENT_BUS_CANCEL_ALLSELECT_STATE = "record_list_cancel_allselect_state";
    private TextView tvMakeList, tvScanList;
    private ViewPager viewPager;
    /**
     * Filled by setData in page order; the pager adapter reads it by position, so indexes 0 and 1
     * are the two tabs.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ConstraintLayout delLayout;
    /**
     * True while the delete bar is shown and the title reads the complete label; set by the edit
     * button and cleared by resetEditButtonState or the reset event.
     */
    private boolean isEdit = false;
    private TextView editTitle;
    private CheckBox checkBox;

    @Override
    protected int getContainerId() {
        return R.layout.ac_record_list;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy, so refresh only receives events while the
        // activity is alive.
        EventBus.getDefault().register(this);
        viewPager = findViewById(R.id.vp_record_list);
        // With only two pages, a limit of 2 keeps both fragments attached while the other one is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        tvMakeList = findViewById(R.id.tv_record1_list1);
        tvScanList = findViewById(R.id.tv_record1_list2);
        delLayout = findViewById(R.id.con_layout_bottom_del);
        editTitle = findViewById(R.id.tv_edit_title);
        checkBox = findViewById(R.id.tv_all_select);
    }

    /**
     * Returns 0 if initView has not yet found the pager, otherwise the index of the shown page.
     */
    public int curPosition() {
        if (viewPager == null) {
            return 0;
        }
        return viewPager.getCurrentItem();
    }

    /**
     * 重置编辑后按钮的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventBusBean bean) {
        // Unlike resetEditButtonState, this branch posts no EVENT_BUS_BATCH_EDIT event, so only
        // this screen's controls are reset; unchecking the box still fires its listener and posts
        // select-all false if it was checked.
        if (bean.getTag().endsWith(EVENT_BUS_RESET_BUTTON_STATE)) { //重置按钮状态
            checkBox.setChecked(false);
            delLayout.setVisibility(View.GONE);
            editTitle.setText(getString(R.string.label_edit));
            isEdit = false;
        } else if (bean.getTag().endsWith(EVENT_BUS_CANCEL_ALLSELECT_STATE)) {//取消全选
            checkBox.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setData() {
        fragments.add(MakeListFragment.newInstance(0));
        fragments.add(MakeListFragment.newInstance(1));
        // A missing extra gives 0, and any value other than 1 leaves the pager on its default page
        // 0; for example, type 5 still shows page 0.
        showPosition = getIntent().getIntExtra("type", 0);
    }

    /**
     * Initialised at construction, before setData overwrites it from the intent.
     */
    private int showPosition = 0;

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(this::onClick);
        findViewById(R.id.lin_edit).setOnClickListener(this::onClick);
        findViewById(R.id.tv_del).setOnClickListener(this::onClick);
        delLayout.setOnClickListener(this::onClick);
        // The pager serves the instances built in setData instead of creating new fragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe only recolours the tabs and leaves edit mode as it is, whereas a tab
                // click resets it first.
                if (position == 0) {
                    tvMakeList.setTextColor(getResources().getColor(R.color.theme_color));
                    tvMakeList.setBackground(getResources().getDrawable(R.drawable.shape_btn_ffffff_radius6_l));
                    tvScanList.setTextColor(getResources().getColor(R.color.white));
                    tvScanList.setBackground(getResources().getDrawable(R.drawable.shape_btn_ffffff_radius6_r_stock_1));
                } else if (position == 1) {
                    tvMakeList.setTextColor(getResources().getColor(R.color.white));
                    tvMakeList.setBackground(getResources().getDrawable(R.drawable.shape_btn_ffffff_radius6_l_stock_1));
                    tvScanList.setTextColor(getResources().getColor(R.color.theme_color));
                    tvScanList.setBackground(getResources().getDrawable(R.drawable.shape_btn_ffffff_radius6_r));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the page listener is attached, so moving to page 1 also recolours the tabs
        // through onPageSelected.
        if (showPosition == 1) {
            viewPager.setCurrentItem(showPosition);
        }
        tvMakeList.setOnClickListener(this::onClick);
        tvScanList.setOnClickListener(this::onClick);
        // Fires on user taps and on setChecked calls that change the state, so resetting the box
        // to false also posts a select-all false event.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                EventBus.getDefault().post(new EventBusBean<Boolean>(EVENT_BUS_ALL_SELECT, b));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_back:
                onBackPressed();
                break;
            case R.id.lin_edit:
                // A second press leaves edit mode through resetEditButtonState; a first press
                // shows the bar and broadcasts true.
                if (isEdit) {
                    resetEditButtonState();
                } else {
                    delLayout.setVisibility(View.VISIBLE);
                    editTitle.setText(getString(R.string.label_complete));
                    isEdit = true;
                    EventBus.getDefault().post(new EventBusBean<Boolean>(EVENT_BUS_BATCH_EDIT, isEdit));
                }
                break;
            case R.id.tv_del:
                EventBus.getDefault().post(new EventBusBean<String>(EVENT_BUS_DEL, ""));
                break;
            // A tab click first leaves edit mode, so it never carries over to the other list. It
            // then colours the tabs and moves the pager, and onPageSelected applies the same
            // colours again.
            case R.id.tv_record1_list1:
                resetEditButtonState();
                tvMakeList.setTextColor(getResources().getColor(R.color.theme_color));
                tvMakeList.setBackground(getResources().getDrawable(R.drawable.shape_btn_ffffff_radius6_l));
                tvScanList.setTextColor(getResources().getColor(R.color.white));
                tvScanList.setBackground(getResources().getDrawable(R.drawable.shape_btn_ffffff_radius6_r_stock_1));
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_record1_list2:
                resetEditButtonState();
                tvMakeList.setTextColor(getResources().getColor(R.color.white));
                tvMakeList.setBackground(getResources().getDrawable(R.drawable.shape_btn_ffffff_radius6_l_stock_1));
                tvScanList.setTextColor(getResources().getColor(R.color.theme_color));
                tvScanList.setBackground(getResources().getDrawable(R.drawable.shape_btn_ffffff_radius6_r));
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Returns the controls to their idle state and broadcasts EVENT_BUS_BATCH_EDIT false even when
     * edit mode was already off, as it is on most tab clicks.
     */
    private void resetEditButtonState() {
        checkBox.setChecked(false);
        delLayout.setVisibility(View.GONE);
        editTitle.setText(getString(R.string.label_edit));
        isEdit = false;
        EventBus.getDefault().post(new EventBusBean<Boolean>(EVENT_BUS_BATCH_EDIT, isEdit));
    }
}
