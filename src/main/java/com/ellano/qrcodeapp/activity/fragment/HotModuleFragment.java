/*
 * Shows a two-column grid of modules for one classify value, loaded page by page through
 * ModulePresenter and returned through sucess. A pull-to-refresh sets page to 1 and replaces the
 * list, while load-more raises page and appends. Tapping an item stores its ModuleBean in the
 * static ModuleData and opens ModuleDetailActivity. EventBus messages reload the list after a
 * login change, or change the buy and collect flags of loaded items. The subscription is
 * registered in initViews and removed in onDestroyView.
 */
package com.ellano.qrcodeapp.activity.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class HotModuleFragment extends BaseMVPFragment<ModulePresenter> implements ModuleContract.IViewListener, IAdapterOnClickItem, OnRefreshListener, OnRefreshLoadMoreListener {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private List<ModuleBean> moduleList;
    private ModuleAdapter moduleAdapter;
    /**
     * One-based page number; while it is 1, the next sucess result replaces the list instead of
     * being appended.
     */
    private int page =1;
    /**
     * The default is overwritten in initViews with the value that newInstance put in the
     * arguments.
     */
    private int classify = 1;

    public static final String TAG ="HotModuleFragment";


    /**
     * Put classify in the arguments, not a field, so initViews can read it back under the
     * "classify" key after the fragment is recreated.
     */
    public static HotModuleFragment newInstance(int classify){
        Bundle bundle = new Bundle();
        bundle.putInt("classify",classify);
        HotModuleFragment hotModuleFragment = new HotModuleFragment();
        hotModuleFragment.setArguments(bundle);
        return hotModuleFragment;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Analytics page timing follows show and hide switches, using TAG as the page name.
        if(hidden){
            MobclickAgent.onPageEnd(TAG);
        }else {
            MobclickAgent.onPageStart(TAG);
        }
    }
    @Override
    protected int getContainerId() {
        return R.layout.fm_found;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // EventBus throws if a subscriber registers twice, so this stays paired with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
        classify = getArguments().getInt("classify");
        smartRefreshLayout =getContentView().findViewById(R.id.refresh_layout);
        recyclerView=getContentView().findViewById(R.id.rv_found_module);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        // The span count 2 matches the GridLayoutManager, and the 20dp gap is converted to pixels
        // for the current screen.
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext(),2,PhoneStateUtils.dip2px(getActivity(),20)));
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void setData() {
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        moduleList = new ArrayList<>();
        // autoRefresh triggers onRefresh, which asks for page 1.
        smartRefreshLayout.autoRefresh();
        moduleAdapter = new ModuleAdapter(getContext(), R.layout.item_found_module,moduleList);
        moduleAdapter.setiClickItem(this::onclick);
        recyclerView.setAdapter(moduleAdapter);
    }

    private void toModuleDetail(int position) {
        // The selected bean goes to the detail screen through static ModuleData rather than Intent
        // extras, and any previous gifImage is cleared first.
        ModuleData.gifImage = null;
        ModuleData.saveModuleBean(moduleList.get(position));
        startActivity(new Intent(getActivity(), ModuleDetailActivity.class));
    }

    /**
     * 监听登录状态及模板收藏、购买状态的变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean eventBusBean) {
        // Tags are matched by suffix here, so any tag ending in LOGIN_STATE_CHANGE reloads the
        // first page.
        if (eventBusBean.getTag().endsWith("LOGIN_STATE_CHANGE")) {
            page = 1;
            mPresenter.getModuleList(classify, page);
        } else if (eventBusBean.getTag().endsWith("SINGLE_MODULE_STATE_CHANGE")) {
            // The payload must be "type-id"; for example, "collect-42" splits into
            // ["collect","42"] and marks the item whose tid is "42".
            String code = (String) eventBusBean.getT();
            // Payloads with any other number of parts, such as "pay" or "pay-1-2", are ignored.
            if (code==null || code.split("-").length != 2) {
                return;
            }
            String[] values = code.split("-");
            String typeStr = values[0];
            // A non-numeric id makes parseInt throw NumberFormatException.
            int id = Integer.parseInt(values[1]);
            int position = -1;
            //找出当前的与返回的相对应
            for (int i = 0; i < moduleList.size(); i++) {
                // The parsed id is turned back into a string, so "pay-042" looks for tid "42" and
                // will not match a tid of "042".
                if (moduleList.get(i) != null && moduleList.get(i).getTid().equals("" + id)) {
                    position = i;
                    break;
                }
            }
            if (position == -1) {
                return;
            }
            // Only the bean's flag changes; an unknown type leaves the item as it was.
            switch (typeStr) {
                case "pay":
                    moduleList.get(position).setIsbuy(1);
                    break;
                case "collect":
                    moduleList.get(position).setIscollect(1);
                    break;
                case "cancelCollect":
                    moduleList.get(position).setIscollect(0);
                    break;
                default:
                    break;
            }
        } else if (eventBusBean.getTag().equals("MORE_MODULE_STATE_CHANGE")) {
            //更多模板
            String data = (String) eventBusBean.getT();
            // The payload is a list of tids, each followed by "-". For example, "3-7-" splits into
            // ["3","7"], because split drops the trailing empty part, and every matching item gets
            // iscollect 0.
            if (data!=null && data.endsWith("-")) {
                String[] ddd = data.split("-");
                for (int k = 0; k < moduleList.size(); k++) {
                    for (int s = 0; s < ddd.length; s++) {
                        if (moduleList.get(k).getTid().equals(ddd[s])) {
                            moduleList.get(k).setIscollect(0);
                            break;
                        }
                    }
                }
            }
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected ModulePresenter initPresenter() {
        return new ModulePresenter();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onclick(int position) {
        // Positions outside the list are ignored.
        if (DataListUtils.noCorrectIndex(moduleList, position)) return;
        toModuleDetail(position);
    }

    @Override
    public void sucess(List<ModuleBean> list) {
        // A page-1 result replaces the whole list, so old rows are cleared first.
        if(page==1){
            moduleList.clear();
            moduleAdapter.notifyDataSetChanged();
        }

        if(list==null||list.size()==0){
            // An empty later page stops further load-more; an empty first page just leaves the
            // grid empty.
            if (page != 1) smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            // Only the new range is announced; for example, 10 rows plus 10 new ones gives
            // startIndex 10 and count 10.
            int startIndex = moduleList.size();
            moduleList.addAll(list);
            int endIndex= moduleList.size();
            moduleAdapter.notifyItemRangeInserted(startIndex,endIndex-startIndex);
        }
        // Both are finished because the result may answer either a refresh or a load-more.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    @Override
    public void delSucess(boolean isSucess) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page goes up before the request, so the next successful result counts as the following
        // page.
        page++;
        mPresenter.getModuleList(classify, page);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page =1;
        mPresenter.getModuleList(classify, page);
    }
}
