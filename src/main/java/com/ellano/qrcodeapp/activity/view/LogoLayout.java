/*
 * Shows a paged grid of logo choices: a three-column RecyclerView inside a SmartRefreshLayout
 * whose refresh and load-more listeners the owner supplies. Loaded pages are appended to beanList
 * through setDataList. The owner ends each request with finishLoadData or
 * finishLoadMoreWithNoMoreData. A tapped logo is reported by posting an EventBus event tagged with
 * TAG and carrying the item position, unless logo choice is currently blocked.
 */
package com.ellano.qrcodeapp.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.adapter.LogoAdapter;
import com.ellano.qrcodeapp.bean.QrcodeLogoBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LogoLayout extends LinearLayout {
    public static final String TAG = "LogoLayout";
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; setDataList appends to it and clearData empties it.
     */
    private List<QrcodeLogoBean> beanList = new ArrayList<>();
    private LogoAdapter adapter;

    public LogoLayout(Context context) {
        super(context);
        init();
    }

    public LogoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LogoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.ac_perfect_son_layout_logo, this, false);
        smartRefreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refresh_layout_logo);
        recyclerView=(RecyclerView)view.findViewById(R.id.rv_perfect_logo);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 3, 20));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        setData();
        this.addView(view);
    }


    private void setData(){
        adapter = new LogoAdapter(getContext(), R.layout.item_logo_layout, beanList);
        recyclerView.setAdapter(adapter);
        // Reads the static PerfectQrCodeActivity.canChooseLogo flag at tap time. When the flag is
        // false, a toast is shown and no event is posted.
        adapter.setiClickItem(new IAdapterOnClickItem() {
            @Override
            public void onclick(int position) {
                if(!PerfectQrCodeActivity.canChooseLogo){
                    ToastUtils.showToast(getContext().getString(R.string.label_picture_setting));
                    return;
                }
                EventBus.getDefault().post(new EventBusBean<>(TAG, position));
            }
        });
    }

    /**
     * 加载
     * @param smartRefreshListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener smartRefreshListener){
        smartRefreshLayout.setOnLoadMoreListener(smartRefreshListener);
    }

    /**
     * 刷新
     * @param smartRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener smartRefreshListener){
        smartRefreshLayout.setOnRefreshListener(smartRefreshListener);
    }

    /**
     * add 数据
     * @param beanList
     */
    public void setDataList(List<QrcodeLogoBean> beanList){
        // Appends rather than replaces, so replacing the contents on a refresh needs clearData
        // first; the whole list is then handed to the adapter and redrawn.
        this.beanList.addAll(beanList);
        adapter.setDataList(this.beanList);
        adapter.notifyDataSetChanged();
    }
    /**
     * 清除 数据
     */
    public void clearData(){
        // Empties the layout's list and asks the adapter to redraw; the refresh layout's loading
        // state is untouched.
        this.beanList.clear();
        adapter.notifyDataSetChanged();
    }
    /**
     * 结束加载，没有更多数据
     */
    public void finishLoadMoreWithNoMoreData(){
        smartRefreshLayout.finishLoadMoreWithNoMoreData();
    }
    /**
     * 结束加载 刷新
     */
    public void finishLoadData(){
        // Ends both the load-more and the refresh state, so one call closes whichever gesture
        // started the request.
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
    }

    public List<QrcodeLogoBean> getLogoList(){
        // Returns the live list rather than a copy; changes made through it do not notify the
        // adapter.
        return  beanList;
    }
}
