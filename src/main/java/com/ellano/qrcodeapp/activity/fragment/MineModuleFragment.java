/*
 * Lists the user's collected modules in a two-column staggered grid with pull-to-refresh and paged
 * load-more, and supports batch selection and deletion driven by EventBus events. Paging is keyed
 * by lastid, the id of the last item received: onRefresh resets it and clears the list, onLoadMore
 * asks for the next page, and sucess appends each page and moves lastid forward. In edit mode a
 * tap toggles selection instead of opening the details. A delete event sends the selected ids to
 * the presenter, and delSucess removes them locally, broadcasts their tids and loads more when few
 * items remain.
 */
package com.ellano.qrcodeapp.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.ellano.chflibrary.base.BaseMVPFragment;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DataListUtils;
import com.ellano.chflibrary.utlis.PhoneStateUtils;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.ModuleDetailActivity;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.adapter.ModuleAdapter;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.contract.ModuleContract;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.presenter.ModulePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click and refresh interfaces itself, so setData can pass this to the refresh
 * layout and this::onclick to the adapter.
 */
public class MineModuleFragment extends BaseMVPFragment<ModulePresenter> implements ModuleContract.IViewListener, IAdapterOnClickItem, OnRefreshListener, OnRefreshLoadMoreListener {

    public static final String TAG = "MineModuleFragment";
    /**
     * A lastid of INIT_LAST_ID means the first page; sucess also uses it to tell whether any page
     * has arrived yet.
     */
    private static final int INIT_LAST_ID = 0;
    private int lastid = INIT_LAST_ID;
    private List<ModuleBean> moduleList;
    private ModuleAdapter moduleAdapter;
    private RecyclerView recyclerView;
    /**
     * While true, taps toggle selection and newly loaded items start in edit state.
     */
    private boolean isEdit = false;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Set by delSucess before it loads more after a deletion; sucess reads it to choose the toast
     * and the reset event, then clears it.
     */
    private boolean isDeleteing = false;
    private TextView tvNoData;

    public static MineModuleFragment newInstance() {
        return new MineModuleFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            MobclickAgent.onPageEnd(TAG);
        } else {
            MobclickAgent.onPageStart(TAG);
        }
    }

    @Override
    protected int getContainerId() {
        return R.layout.fm_found;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        tvNoData = (TextView) getContentView().findViewById(R.id.tv_no_data);
        smartRefreshLayout = (SmartRefreshLayout) getContentView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.rv_found_module);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With no item animator, the selection toggles from notifyItemRangeChanged are drawn
        // without animation.
        recyclerView.setItemAnimator(null);
        // Spacing for a span count of 2, with 20dp converted to pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 2, PhoneStateUtils.dip2px(getActivity(), 20)));
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setData() {
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        // moduleList must exist before autoRefresh starts, because onRefresh clears it and sucess
        // appends to it.
        moduleList = new ArrayList<>();
        smartRefreshLayout.autoRefresh(0);
        moduleAdapter = new ModuleAdapter(getContext(), R.layout.item_found_module, moduleList);
        moduleAdapter.setiClickItem(this::onclick);
        recyclerView.setAdapter(moduleAdapter);
    }

    private void toModuleDetail(int position) {
        // The detail screen gets its module through ModuleData, not through intent extras, and any
        // earlier gifImage is cleared first.
        ModuleData.gifImage = null;
        ModuleData.saveModuleBean(moduleList.get(position));
        startActivity(new Intent(getActivity(), ModuleDetailActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBitmap(EventBusBean eventBusBean) {
        // Dispatches on the tag suffix: edit toggle, batch delete, select all, or a state change
        // for a single module.
        if (eventBusBean.getTag().endsWith("EVENT_BUS_BATCH_EDIT_MINE_MODULE")) {
            boolean isedit = (boolean) eventBusBean.getT();
            //批量编辑按钮触发
            for (int i = 0; i < moduleList.size(); i++) {
                moduleList.get(i).setEdit(isedit);
            }
            // Storing the flag makes later pages and taps follow edit mode as well.
            isEdit = isedit;
            moduleAdapter.notifyDataSetChanged();
        } else if (eventBusBean.getTag().endsWith("EVENT_BUS_DEL_MINE_MODULE")) {
            StringBuilder tids = new StringBuilder();
            //批量删除按钮触发
            for (int i = 0; i < moduleList.size(); i++) {
                if (moduleList.get(i).isChoose()) {
                    tids.append(moduleList.get(i).getId());
                    tids.append(",");
                }
            }
            //网络删除
            if (!TextUtils.isEmpty(tids.toString())) {
                // Worked example: selected ids 12 and 15 give "12,15,", and dropping the last
                // comma gives "12,15"; with nothing selected the string stays empty and no request
                // is sent.
                tids.deleteCharAt(tids.length() - 1);
                mPresenter.batchDelModule(tids.toString());
            }
        } else if (eventBusBean.getTag().endsWith("EVENT_BUS_ALL_SELECT_MINE_MODULE")) {
            //全选按钮触发
            boolean isAllCheck = (boolean) eventBusBean.getT();
            for (int i = 0; i < moduleList.size(); i++) {
                moduleList.get(i).setChoose(isAllCheck);
            }
            moduleAdapter.notifyDataSetChanged();
        } else if (eventBusBean.getTag().endsWith("SINGLE_MODULE_STATE_CHANGE")) {
            String s = (String) eventBusBean.getT();
            // The payload must be "action-id", for example "pay-37"; a null payload or one that
            // splits into any other number of parts is ignored.
            if (s == null || s.split("-").length != 2) {
                return;
            }
            String[] vals = s.split("-");
            switch (vals[0]) {
                case "cancelCollect":
                case "collect":
                    // A collect or uncollect event reloads the whole list from the first page.
                    smartRefreshLayout.autoRefresh(0);
                    break;
                case "pay":
                    int tid = Integer.parseInt(vals[1]);
                    int index = -1;
                    for (int i = 0; i < moduleList.size(); i++) {
                        // Items are matched by tid as a string, so the parsed number is turned
                        // back into text for the comparison.
                        if (moduleList.get(i).getTid().equals(tid + "")) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) return;
                    moduleList.get(index).setIsbuy(1);
                    break;

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onclick(int position) {
        // Returns early when DataListUtils rejects the position as an index into moduleList.
        if (DataListUtils.noCorrectIndex(moduleList, position)) return;
        if (isEdit) {
            boolean isCheck = moduleList.get(position).isChoose();
            moduleList.get(position).setChoose(!isCheck);
            // Only the tapped item is redrawn.
            moduleAdapter.notifyItemRangeChanged(position, 1);
        } else
            toModuleDetail(position);
    }

    @Override
    protected ModulePresenter initPresenter() {
        return new ModulePresenter();
    }

    @Override
    public void sucess(List<ModuleBean> moduleBeans) {
        // Worked example: 10 items held and a page of 6 received gives notifyItemRangeInserted(10,
        // 6).
        int startIndex = moduleList.size();
        if (moduleBeans != null) {
            for (int i = 0; i < moduleBeans.size(); i++) {
                //从前往后把收藏置为真
                moduleBeans.get(i).setIscollect(1);
                if (isEdit) {
                    moduleBeans.get(i).setEdit(true);
                }
            }
            moduleList.addAll(moduleBeans);

            int endIndex = moduleList.size();
            moduleAdapter.notifyItemRangeInserted(startIndex, endIndex - startIndex);
            if (moduleBeans.size() != 0)
                lastid = Integer.parseInt(moduleBeans.get(moduleBeans.size() - 1).getId());
            // This page was loaded after a deletion, so the combined toast is shown here instead
            // of in delSucess.
            if (isDeleteing) {
                showToast(getString(R.string.label_delete_success_and_fresh_data));
                isDeleteing = false;
                if (isEdit) {
                    //重置全选
                    EventBus.getDefault().post(new EventBusBean("my_module_cancel_allselect_state", ""));
                }
            }
        } else {
            if (isDeleteing) {
                showToast(getString(R.string.label_del_success));
                isDeleteing = false;
                if (isEdit) {
                    //重置
                    if (startIndex == 0) {
                        EventBus.getDefault().post(new EventBusBean("my_module_reset_button_state", ""));
                    } else {
                        EventBus.getDefault().post(new EventBusBean("my_module_cancel_allselect_state", ""));
                    }

                }
            }
            // No-more-data is set only after a page has moved lastid, so a null first page leaves
            // load-more open.
            if (lastid != INIT_LAST_ID)
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
        if (moduleList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        }
        // Both finish calls run, so whichever of refresh or load-more started this request is
        // ended.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * The argument is not used; the items to remove are taken from the current selection flags.
     */
    @Override
    public void delSucess(boolean isboolean) {
        //更新列表状态
        StringBuilder tids = new StringBuilder();
        List<ModuleBean> removeItems = new ArrayList<>();
        for (int i = 0; i < moduleList.size(); i++) {
            if (moduleList.get(i).isChoose()) {
                removeItems.add(moduleList.get(i));
                // The tids are joined with a trailing "-", for example "7-9-", and posted so other
                // screens can update those modules.
                tids.append(moduleList.get(i).getTid()).append("-");
            }
        }
        EventBus.getDefault().post(new EventBusBean("MORE_MODULE_STATE_CHANGE", tids.toString()));
        int oldSize = moduleList.size();
        int removeSize = removeItems.size();
        moduleList.removeAll(removeItems);
        moduleAdapter.notifyDataSetChanged();
        // Worked example: 8 items with 4 removed leaves 4, which is below 5, so the next page is
        // loaded from lastid and sucess shows the toast; 10 minus 4 leaves 6 and the toast is
        // shown here.
        if (oldSize - removeSize < 5) {
            isDeleteing = true;
            mPresenter.getMyModuleList(lastid);
        } else {
            showToast(getString(R.string.label_del_success));
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.getMyModuleList(lastid);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The cursor is reset and the old size is read before clearing, so the removal notice
        // covers every item that was shown.
        lastid = INIT_LAST_ID;
        int oldSize = moduleList.size();
        moduleList.clear();
        moduleAdapter.notifyItemRangeRemoved(0, oldSize);
        mPresenter.getMyModuleList(lastid);
    }
}
