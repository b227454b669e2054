/*
 * Shows a three-column, refreshable grid of QR background images and reports taps as EventBus
 * events. init inflates the layout, sets up the RecyclerView, creates the adapter over beanList
 * and only then attaches the inflated view. Callers attach refresh and load-more listeners, add
 * pages with setDataList and end loading with finishLoadData or finishLoadMoreWithNoMoreData.
 * renderResult is kept for callers and cleared each time a tap is let through.
 */
package com.ellano.qrcodeapp.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sumimakito.awesomeqr.RenderResult;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.qrcode.PerfectQrCodeActivity;
import com.ellano.qrcodeapp.adapter.BackgroundImgAdapter;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.bean.QrcodeBgBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BackgroundLayout extends LinearLayout {

    public final static String TAG = "BackgroundLayout";
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The one list the adapter is given. setDataList appends to it, clearData empties it, and
     * getBgList returns this same list, not a copy.
     */
    private List<QrcodeBgBean> beanList = new ArrayList<>();
    private BackgroundImgAdapter adapter;
    /**
     * Set by callers through setRenderResult and set to null when a background tap passes the
     * canChooseBackground check.
     */
    private RenderResult renderResult;

    public BackgroundLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public BackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    }

    public RenderResult getRenderResult() {
        return renderResult;
    }

    public void setRenderResult(RenderResult renderResult) {
        this.renderResult = renderResult;
    }
    private void init() {

        // The view is inflated with attachToRoot false, so its children are looked up on the
        // returned view and the view is added to this layout only at the end of init.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ac_perfect_son_layout_background, this, false);

        smartRefreshLayout = view.findViewById(R.id.refresh_layout_background);
        recyclerView = view.findViewById(R.id.rv_perfect_background);
        // The decoration is given 3 columns and a spacing of 20, matching the span count of 3 in
        // the GridLayoutManager.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 3, 20));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Must run after recyclerView is assigned, because setData sets the adapter on it.
        setData();

        addView(view);

    }

    private void setData() {
        adapter = new BackgroundImgAdapter(getContext(), R.layout.item_background_img_layout, beanList);
        recyclerView.setAdapter(adapter);
        adapter.setiClickItem(new IAdapterOnClickItem() {
            @Override
            public void onclick(int position) {
                // A static flag on PerfectQrCodeActivity decides whether taps are accepted. When
                // it is false the tap only shows a toast, and renderResult is not changed.
                if (!PerfectQrCodeActivity.canChooseBackground) {
                    ToastUtils.showToast(getContext().getString(R.string.label_picture_setting));
                    return;
                }
                renderResult = null;
                // Posts the tapped position tagged "BackgroundLayout". A subscriber can look up
                // the item at that position in getBgList.
                EventBus.getDefault().post(new EventBusBean<>("BackgroundLayout", position));

            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        smartRefreshLayout.setOnLoadMoreListener(loadMoreListener);
    }

    public void setOnRefreshListener(OnRefreshListener loadMoreListener) {
        smartRefreshLayout.setOnRefreshListener(loadMoreListener);
    }

    /**
     * Adds to the list instead of replacing it: two pages of 12 items give 24 grid cells. A
     * refresh should call clearData first.
     */
    public void setDataList(List<QrcodeBgBean> dataList) {
        beanList.addAll(dataList);
        adapter.setDataList(beanList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place and asks the grid to redraw.
     */
    public void clearData() {
        beanList.clear();
        adapter.notifyDataSetChanged();
    }

    public void finishLoadMoreWithNoMoreData() {
        smartRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Ends both the load-more and the refresh indicator, so the same call works whichever action
     * started the load.
     */
    public void finishLoadData() {
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
    }

    public List<QrcodeBgBean> getBgList() {
        return beanList;
    }
}
