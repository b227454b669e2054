/*
 * Host screen for the favourites list fragment; it owns the edit and select-all toggles and talks
 * to the fragment only through EventBus. It posts the edit flag, the select-all flag and a delete
 * request, and listens for two tags the list sends back to reset those toggles.
 */
package com.ellano.qrcodeapp.activity;

import android.view.View;
import android.widget.TextView;

import com.ellano.chflibrary.base.BaseActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.fragment.MineModuleFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏：收藏的模板列表（MineModuleFragment），批量编辑、全选、删除通过 EventBus 通知列表
 */
public class MyCollectModuleListActivity extends BaseActivity {

    private TextView tvEdit;
    private TextView tvAllSelect;
    private View linEditBottom;
    /**
     * Local state only; the fragment learns of each change from the matching post.
     */
    private boolean isEdit = false;
    private boolean isAllSelect = false;

    @Override
    protected int getContainerId() {
        return R.layout.ac_my_collect_module_layout;
    }

    @Override
    protected void initView() {
        // Registered in initView and unregistered in onDestroy, so the subscriber method receives
        // posts for the screen's whole life.
        EventBus.getDefault().register(this);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvAllSelect = (TextView) findViewById(R.id.tv_all_select);
        linEditBottom = findViewById(R.id.lin_edit_bottom);
    }

    @Override
    protected void setData() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, MineModuleFragment.newInstance(), MineModuleFragment.TAG)
                .commit();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(view -> onBackPressed());
        //批量编辑
        tvEdit.setOnClickListener(view -> setEdit(!isEdit));
        //全选
        tvAllSelect.setOnClickListener(view -> {
            // The flag is flipped before the post, so the fragment receives the new value.
            setAllSelect(!isAllSelect);
            EventBus.getDefault().post(new EventBusBean<>("EVENT_BUS_ALL_SELECT_MINE_MODULE", isAllSelect));
        });
        //删除选中
        findViewById(R.id.tv_delete).setOnClickListener(view ->
                EventBus.getDefault().post(new EventBusBean<>("EVENT_BUS_DEL_MINE_MODULE", "")));
    }

    private void setEdit(boolean edit) {
        isEdit = edit;
        tvEdit.setText(edit ? R.string.label_cancel_edit : R.string.label_batch_edit);
        linEditBottom.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Every edit toggle clears select-all, so the label reads select all both on entering and
        // on leaving edit mode.
        setAllSelect(false);
        EventBus.getDefault().post(new EventBusBean<>("EVENT_BUS_BATCH_EDIT_MINE_MODULE", edit));
    }

    private void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
        tvAllSelect.setText(allSelect ? R.string.label_cancel_all_select : R.string.label_all_select);
    }

    /**
     * 列表删除后回传：取消全选状态，或列表已空时退出编辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean eventBusBean) {
        // Tags other than these two are ignored.
        if (eventBusBean.getTag().equals("my_module_cancel_allselect_state")) {
            setAllSelect(false);
        } else if (eventBusBean.getTag().equals("my_module_reset_button_state")) {
            setEdit(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
