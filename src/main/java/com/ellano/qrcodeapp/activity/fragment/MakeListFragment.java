/*
 * Lists QR code records: made records when type is 0, scanned ones otherwise. Pages are fetched
 * with a cursor, lastid, which holds the id of the last record loaded and is 0 for a fresh load;
 * QrcodeListPresenter answers through sucess, delSuccess and batchDelSuccess. EventBus messages
 * switch batch-edit and select-all mode for the tab that RecordListActivity shows, start a batch
 * delete of the selected rows, or flag that remarks changed so that onResume reloads. A tap opens
 * a detail screen chosen by record type and, for scans, by the content's prefix. If a batch delete
 * leaves fewer than 5 rows, the next page is loaded and the delete toast is shown after it
 * arrives.
 */
package com.ellano.qrcodeapp.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.ellano.chflibrary.base.BaseMVPFragment;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DataListUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.activity.RecordListActivity;
import com.ellano.qrcodeapp.activity.WebViewActivity;
import com.ellano.qrcodeapp.activity.qrcode.CradActivity;
import com.ellano.qrcodeapp.activity.qrcode.QrcodeDetailActivity;
import com.ellano.qrcodeapp.activity.qrcode.ScanDetailActivity;
import com.ellano.qrcodeapp.activity.qrcode.WifiActivity;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.adapter.IDelOnClickItem;
import com.ellano.qrcodeapp.adapter.RecordListAdapter;
import com.ellano.qrcodeapp.bean.QrcodeBean;
import com.ellano.qrcodeapp.contract.QrcodeListContract;
import com.ellano.qrcodeapp.presenter.QrcodeListPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二维码记录：包括制作和识别
 */
public class MakeListFragment extends BaseMVPFragment<QrcodeListPresenter> implements QrcodeListContract.IViewListener, OnRefreshListener, OnRefreshLoadMoreListener, IAdapterOnClickItem, IDelOnClickItem {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private RecordListAdapter adapter;
    /**
     * The cursor is sent as a string to the presenter; 0 means load from the start.
     */
    private int lastid = 0;
    private List<QrcodeBean> qrcodeList = new ArrayList<>();
    /**
     * Set from the arguments in setData: 0 selects made records, and any other value selects
     * scanned records.
     */
    private int type = 0;
    private TextView tvNodata;
    /**
     * isEdit and isAllSelect are copied onto every newly loaded bean, so later pages match the
     * current mode.
     */
    private boolean isEdit = false;
    /**
     * Holds the row index between del and the delSuccess callback; only one pending single delete
     * is tracked.
     */
    private int delPosition;
    private boolean isAllSelect = false;
    /**
     * Set by the remark event and consumed once in onResume.
     */
    private boolean addRemrak =false;
    /**
     * True while the top-up load after a batch delete is pending, so sucess shows the delete
     * result.
     */
    private boolean isDeleteing = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this instance, with its list and cursor, across configuration changes.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    public static MakeListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MakeListFragment fragment = new MakeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if(hidden){
            // The analytics page name depends on which record type this instance shows.
            if(type==0){
                MobclickAgent.onPageEnd("MakeListScreen");
            }else {
                MobclickAgent.onPageEnd("ScanListScreen");
            }
        }else {
            if(type==0){
                MobclickAgent.onPageStart("MakeListScreen");
            }else {
                MobclickAgent.onPageStart("ScanListScreen");
            }
        }
    }

    @Override
    protected int getContainerId() {
        return R.layout.fm_make_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        smartRefreshLayout = getContentView().findViewById(R.id.refresh_layout);
        tvNodata = getContentView().findViewById(R.id.tv_no_data);
        recyclerView = getContentView().findViewById(R.id.rv_make_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item animations are turned off, so notifyDataSetChanged after edits and deletes redraws
        // without them.
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected void setData() {
        type = getArguments().getInt("type");
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        adapter = new RecordListAdapter(getContext(), R.layout.item_make_record, qrcodeList);
        adapter.setiClickItem(this);
        adapter.setDelOnClickItem(this::del);
        recyclerView.setAdapter(adapter);
        // A zero delay starts onRefresh at once, which resets the cursor and loads the first page.
        smartRefreshLayout.autoRefresh(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the made-record list reloads when remarks change.
        if(addRemrak && type==0) {
            addRemrak = false;
            smartRefreshLayout.autoRefresh(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected QrcodeListPresenter initPresenter() {
        return new QrcodeListPresenter();
    }

    @Override
    public void sucess(List<QrcodeBean> bean) {
        // This is taken before appending so that only the new rows are announced.
        int startIndex = qrcodeList.size();
        if (bean != null) {
            for (int i = 0; i < bean.size(); i++) {
                // Incoming rows take on the current edit and select-all state.
                bean.get(i).setSelect(isAllSelect);
                bean.get(i).setEdit(isEdit);
            }
            qrcodeList.addAll(bean);
            int endIndex = qrcodeList.size();
            adapter.notifyItemRangeInserted(startIndex, endIndex - startIndex);
            // Moves the cursor to the id of the last record in this page.
            lastid = Integer.parseInt(bean.get(bean.size() - 1).getId());

            // This result is the top-up load started by batchDelSuccess.
            if(isDeleteing){
                showToast("删除成功，并自动加载下一页数据");
                isDeleteing=false;
                if(isEdit){
                    EventBus.getDefault().post(new EventBusBean<>("record_list_cancel_allselect_state", ""));
                }
            }
        } else {
            if(isDeleteing){
                showToast(getString(R.string.label_del_success));
                isDeleteing=false;
                if(isEdit){

                    // Nothing was left before this empty result, so the buttons are reset;
                    // otherwise only the select-all state is cancelled.
                    if(startIndex==0){
                        EventBus.getDefault().post(new EventBusBean<>("record_list_reset_button_state", ""));
                    }else {
                        EventBus.getDefault().post(new EventBusBean<>("record_list_cancel_allselect_state", ""));
                    }
                }
            }
            // A null result after at least one loaded page means the end of the data; on a first
            // load, load-more stays enabled.
            if (lastid != 0) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

        // Shows the empty-state text or the list, depending on whether any rows remain.
        if (qrcodeList.size() == 0) {
            tvNodata.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tvNodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBitmap(EventBusBean busModuleBean) {
        if (busModuleBean.getTag().endsWith("EVENT_BUS_BATCH_EDIT")) {
            // Only the instance whose type equals the host's current tab position reacts; the cast
            // requires the host to be RecordListActivity.
            if(((RecordListActivity) getActivity()).curPosition() == type){
                isEdit = (boolean) busModuleBean.getT();
                for (int i = 0; i < qrcodeList.size(); i++) {
                    qrcodeList.get(i).setEdit(isEdit);
                }
                adapter.notifyDataSetChanged();
            }
        }  else if (busModuleBean.getTag().endsWith("EVENT_BUS_DEL")) {
            // This branch has no tab check, so each registered instance with selected rows sends
            // its own delete request.
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < qrcodeList.size(); i++) {
                if (qrcodeList.get(i).isSelect()) {
                    ids.append(qrcodeList.get(i).getId()).append(",");
                }
            }
            // Drops the trailing comma; for example, "5,9," becomes "5,9".
            if (!TextUtils.isEmpty(ids)) {
                ids.deleteCharAt(ids.length() - 1);
                if (type == 0) {
                    mPresenter.batchDelMakeRecord(ids.toString());
                } else {
                    mPresenter.batchDelScanRecord(ids.toString());
                }
            }
        }else if (busModuleBean.getTag().endsWith("EVENT_BUS_ALL_SELECT")) {
            if(((RecordListActivity) getActivity()).curPosition() == type){
                isAllSelect = (boolean) busModuleBean.getT();
                for (int i = 0; i < qrcodeList.size(); i++) {
                    qrcodeList.get(i).setSelect(isAllSelect);
                }
                adapter.notifyDataSetChanged();
            }
        }else if (busModuleBean.getTag().endsWith("Eventbus_refresh_remark")) {
            addRemrak =true;
        }

    }

    @Override
    public void delSuccess(Boolean isSucess) {
        if (isSucess) {
            // Removes the index saved by del.
            qrcodeList.remove(delPosition);
            adapter.notifyDataSetChanged();
            if (qrcodeList.size() == 0) {
                tvNodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                tvNodata.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            showToast(getString(R.string.label_del_success));
        } else {
            showToast(getString(R.string.label_del_defeate));
        }
    }

    @Override
    public void batchDelSuccess(Boolean isSucess) {
        if (isSucess) {
            // Selected rows are gathered first and then removed together with removeAll.
            List<QrcodeBean> forDelList = new ArrayList<>();
            for (int i = 0; i < qrcodeList.size(); i++) {
                if (qrcodeList.get(i).isSelect()) {
                    forDelList.add(qrcodeList.get(i));
                }
            }
            // leftNum is the size before removal. For example, with 12 rows and 8 deleted, 4
            // remain, which is below 5, so the next page is fetched from lastid.
            int leftNum = qrcodeList.size();
            int delNum = forDelList.size();
            qrcodeList.removeAll(forDelList);
            adapter.notifyDataSetChanged();
            if(leftNum-delNum<5) {
                isDeleteing=true;
                if (type == 0) {
                    mPresenter.getMakeList("" + lastid,true);
                } else {
                    mPresenter.getScanList("" + lastid,true);
                }
            }else {
                showToast(getString(R.string.label_del_success));
            }

        } else {
            showToast(getString(R.string.label_del_defeate));
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        lastid = 0;
        // Removal is announced before clearing, while qrcodeList.size() still gives the old count.
        adapter.notifyItemRangeRemoved(0, qrcodeList.size());
        qrcodeList.clear();
        requestData(false);
    }

    /**
     * isRealod is passed on only for made records; scan requests always send false.
     */
    private void requestData(boolean isRealod) {
        if (type == 0) {
            mPresenter.getMakeList("" + lastid,isRealod);
        } else {
            mPresenter.getScanList("" + lastid,false);
        }
    }

    @Override
    public void onclick(int position) {
        if(qrcodeList.size()==0){
            return;
        }
        if (DataListUtils.noCorrectIndex(qrcodeList,position)) {
            return;
        }
        if (type == 0) {
            Intent intent = new Intent(getContext(), QrcodeDetailActivity.class);
            intent.putExtra("id", qrcodeList.get(position).getId());
            startActivity(intent);
        } else {
            QrcodeBean qrcodeBean = qrcodeList.get(position);
            String result;
            // The title is used as the scanned content when it is present, otherwise the text.
            if (!TextUtils.isEmpty(qrcodeBean.getTitle())) {
                result = qrcodeBean.getTitle();
            } else {
                result = qrcodeBean.getText();
            }
            // The content is routed by prefix. A vCard must both begin and end with its markers,
            // "WIFI:S:..." opens WifiActivity, http and https links open the web view, and
            // anything else opens the plain scan detail.
            if (result.startsWith("BEGIN:VCARD") && result.endsWith("END:VCARD")) {
                Intent intent = new Intent(getActivity(), CradActivity.class);
                intent.putExtra("INTENT_KEY_SCAN_CONTENT", result);
                startActivity(intent);
            } else if (result.startsWith("WIFI:S:")) {
                Intent intent = new Intent(getActivity(), WifiActivity.class);
                intent.putExtra("INTENT_KEY_SCAN_CONTENT", result);
                startActivity(intent);
            } else if (result.startsWith("http://") || result.startsWith("https://")) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("INTENT_KEY_WEBVIEW_URL", result);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ScanDetailActivity.class);
                intent.putExtra("INTENT_KEY_SCAN_CONTENT", result);
                startActivity(intent);
            }
        }
    }

    @Override
    public void del(int position) {
        if (DataListUtils.noCorrectIndex(qrcodeList,position)) return;
        delPosition = position;
        if (type == 0) {
            // The record id is parsed as an int for the single-delete request; a non-numeric id
            // throws NumberFormatException.
            mPresenter.delMakeRecord(Integer.parseInt(qrcodeList.get(position).getId()));
        } else {
            mPresenter.delScanRecord(Integer.parseInt(qrcodeList.get(position).getId()));
        }
    }
}
