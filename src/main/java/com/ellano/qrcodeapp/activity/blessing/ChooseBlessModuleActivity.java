/*
 * Shows blessing templates in a two-column grid, loaded page by page from the presenter. Each
 * request sends the eid of the last template received, and 0 asks for the first page. Tapping a
 * template opens a web preview for a result. An OK return then hands that template to the editor,
 * with a login and VIP check for templates whose need_vip is 1. Pull-to-refresh clears the list
 * and the cursor, load-more continues from the cursor, and sucess appends each page and closes the
 * refresh indicators. setListener relies on the adapter that setData creates.
 */
package com.ellano.qrcodeapp.activity.blessing;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.base.ComRecyclerViewAdapter;
import com.ellano.chflibrary.utlis.DataListUtils;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.LoginActivity;
import com.ellano.qrcodeapp.activity.PayActivity;
import com.ellano.qrcodeapp.activity.WebViewActivity;
import com.ellano.qrcodeapp.activity.advideo.AdShowUtil;
import com.ellano.qrcodeapp.activity.advideo.AdUtil;
import com.ellano.qrcodeapp.activity.vip.VipSharedActivity;
import com.ellano.qrcodeapp.adapter.ChooseBlessModuleAdapter;
import com.ellano.qrcodeapp.bean.BlessModuleBean;
import com.ellano.qrcodeapp.contract.BlessingModuleContract;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.presenter.BlessingModulePresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseBlessModuleActivity extends BaseMVPActivity<BlessingModulePresenter> implements BlessingModuleContract.IViewListener, OnRefreshListener, OnRefreshLoadMoreListener {


    private SmartRefreshLayout smartRefreshLayout;

    private RecyclerView recyclerView;

    private List<BlessModuleBean> blessModuleBeans = new ArrayList<>();

    private ChooseBlessModuleAdapter adapter;

    /**
     * Paging cursor: the eid of the last template in the most recent non-empty page. 0 means the
     * next request fetches the first page.
     */
    private int lastid = 0;

    /**
     * Starts this screen with no extras.
     */
    public static void startBlessModuleActivity(Context context) {
        Intent intent = new Intent(context, ChooseBlessModuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_choose_bless_module_layout;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.label_choose_module);
        recyclerView = findViewById(R.id.rv_choose_bless_module);
        // The decoration's column count of 2 matches the GridLayoutManager's span count below.
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 2, 20));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        smartRefreshLayout.setOnLoadMoreListener(ChooseBlessModuleActivity.this);
        smartRefreshLayout.setOnRefreshListener(ChooseBlessModuleActivity.this);

        // The ad loader receives the activity only through this weak reference.
        WeakReference weakReference = new WeakReference<>(this);

        // The closeable ad loads only when the user is not VIP, the shared closeInsertAd flag is
        // not set, and AdShowUtil allows it.
        if (!UserData.isVip() && !(VipSharedActivity.closeInsertAd) && AdShowUtil.isAdShow_all(34)) {
            AdUtil.loadCloseableAd(weakReference, "YOUR_AD_CODE_ID", 300, 0);
        }

        // The flag is cleared on every open, so one setting skips the ad only once.
        VipSharedActivity.closeInsertAd = false;
    }

    @Override
    protected void setData() {
        // autoRefresh calls onRefresh, which requests the first page.
        smartRefreshLayout.autoRefresh(0);
        adapter = new ChooseBlessModuleAdapter(this, R.layout.item_bless_module, blessModuleBeans);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.lin_back).setOnClickListener(v -> onBackPressed());
        adapter.setOnItemClickLitener(new ComRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // A tap only previews the template; using it waits for the preview's OK result.
                watchModule(position);
            }

            @Override
            public void onItemLongClick(View view, Object data, int position) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed previews do nothing. Request code 2000 is the preview started in
        // watchModule.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 2000) {
            useModule(previewPosition);
        }
    }

    /**
     * If need_vip is 1, a logged-out user is sent to login and a logged-in non-VIP user to
     * payment. Neither screen is started for a result, so the user must pick again afterwards.
     * Otherwise the template is passed to EditBlessingActivity under the key "MODULE".
     */
    private void useModule(int position) {
        // Silently ignores a position that is no longer a valid index, for example after a refresh
        // emptied the list.
        if (DataListUtils.noCorrectIndex(blessModuleBeans, position)) return;
        if (blessModuleBeans.get(position).getNeed_vip() == 1) {
            if (UserData.userNoLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                if (!UserData.isVip()) {
                    startActivity(new Intent(this, PayActivity.class));
                } else {
                    BlessModuleBean bean = blessModuleBeans.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("MODULE", bean);
                    intent.setClass(this, EditBlessingActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            BlessModuleBean bean = blessModuleBeans.get(position);
            Intent intent = new Intent();
            intent.putExtra("MODULE", bean);
            intent.setClass(this, EditBlessingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 点击查看模板
     */
    private int previewPosition;

    private void watchModule(int position) {

        if (DataListUtils.noCorrectIndex(blessModuleBeans, position)) return;
        // The position is saved before launching, because the result callback does not carry it.
        previewPosition = position;
        BlessModuleBean bean = blessModuleBeans.get(position);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("INTENT_KEY_WEBVIEW_URL", bean.getUrl());
        intent.putExtra("INTENT_KEY_WEBVIEW_TYPE", 100);
        startActivityForResult(intent, 2000);
    }


    @Override
    protected BlessingModulePresenter initPresenter() {
        return new BlessingModulePresenter();
    }

    /**
     * 拉取服务器上模板的接口回调
     */
    @Override
    public void sucess(List<BlessModuleBean> list) {
        if (list != null && list.size() != 0) {
            // Inserts only the new rows. Example: with 10 rows and a page of 6, beginIndex is 10
            // and lastIndex is 16, so notifyItemRangeInserted(10, 6).
            int beginIndex = blessModuleBeans.size();
            blessModuleBeans.addAll(list);
            int lastIndex = blessModuleBeans.size();
            adapter.notifyItemRangeInserted(beginIndex, lastIndex - beginIndex);
            if (!DataListUtils.noCorrectIndex(list, list.size() - 1)) {
                // Advances the cursor to the last template of this page, so load-more asks for the
                // following page.
                lastid = list.get(list.size() - 1).getEid();
            }
        } else {
            // An empty or null page after at least one loaded page means the end was reached. An
            // empty first page (lastid 0) does not block load-more.
            if (lastid != 0) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();//不启用加载
            }
        }
        // Both are finished whichever gesture started the request.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Continues from the eid of the last loaded template.
        mPresenter.request(lastid);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clears the rows and resets the cursor before requesting, so the reply fills the list
        // again from index 0.
        blessModuleBeans.clear();
        adapter.notifyDataSetChanged();
        lastid = 0;
        mPresenter.request(lastid);
    }
}
