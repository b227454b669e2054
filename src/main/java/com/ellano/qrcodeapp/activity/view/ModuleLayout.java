/*
 * Shows a pull-to-refresh, three-column grid of ModuleBean items and reports taps on them through
 * EventBus. init inflates the layout, sets up the grid and builds the adapter over the shared
 * moduleList. Callers then feed pages through setDataList and end loading with finishLoadData or
 * finishLoadMoreWithNoMoreData. A tap posts an event keyed by TAG that carries the position, so
 * receivers look the item up through getModuleList.
 */
package com.ellano.qrcodeapp.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DataListUtils;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.adapter.ModuleAdapter;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.data.ModuleData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModuleLayout extends LinearLayout {
    public static final String TAG = "ModuleLayout";
    /**
     * Single list instance that backs the adapter; getModuleList returns this same object, so
     * changes made by callers show up in the grid after the next notify.
     */
    private List<ModuleBean> moduleList = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView moduleRecyclerView;
    private ModuleAdapter moduleAdapter;

    public ModuleLayout(Context context) {
        super(context);
        init();
    }

    public ModuleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with attachToRoot false and added only at the end of init, after the adapter is
        // set on the grid.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.ac_perfect_son_layout_module, this, false);
        smartRefreshLayout = inflate.findViewById(R.id.refresh_layout);
        moduleRecyclerView = inflate.findViewById(R.id.rv_found_module);
        // The decoration spacing uses 3 columns to match the GridLayoutManager span count on the
        // next line.
        moduleRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 3, 20));
        moduleRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        setData();
        addView(inflate);
    }

    private void setData() {
        moduleAdapter = new ModuleAdapter(getContext(), R.layout.item_home_module, moduleList);
        moduleRecyclerView.setAdapter(moduleAdapter);
        moduleAdapter.setiClickItem(new IAdapterOnClickItem() {
            @Override
            public void onclick(int position) {
                // Static flag owned by PerfectQrCodeActivity; while it is false, a tap only shows
                // a toast and no event is posted.
                if (!PerfectQrCodeActivity.canChooseModule){
                    ToastUtils.showToast(getContext().getString(R.string.label_picture_setting));
                    return;
                }
                if (DataListUtils.noCorrectIndex(moduleList, position)) {
                    return;
                }
                // When every module is free, the tapped bean is marked bought (isbuy 1) before the
                // event goes out, so receivers already see it as bought.
                if (ModuleData.allModuleFree) {
                    moduleList.get(position).setIsbuy(1);
                }
                // The payload is only the position; receivers must resolve it against
                // getModuleList while the list is unchanged.
                EventBus.getDefault().post(new EventBusBean<Integer>(TAG, position));
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Lets the refresh layout trigger load-more on its own when the grid is scrolled to its
        // end.
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(listener);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        smartRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Appends rather than replaces: a second page of 9 after 9 items gives 18. A refresh should
     * call clearData first.
     */
    public void setDataList(List<ModuleBean> list) {
        moduleList.addAll(list);
        moduleAdapter.setDataList(moduleList);
        moduleAdapter.notifyDataSetChanged();
    }

    public void clearData() {
        moduleList.clear();
        moduleAdapter.notifyDataSetChanged();
    }

    public void finishLoadMoreWithNoMoreData() {
        smartRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Ends both the load-more and the refresh state, so one call works whichever gesture started
     * the load.
     */
    public void finishLoadData() {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
    }

    public List<ModuleBean> getModuleList() {
        return moduleList;
    }
}
