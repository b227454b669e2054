/*
 * Runs keyword searches for modules through SearchPresenter and shows the pages of results in a
 * two-column staggered grid inside a pull-to-refresh layout. A refresh can start from the search
 * button, the keyboard action, a history tag or a key passed in the intent. It resets page to 1
 * and searches the field's text. Loading more increments page and reuses curKeyword, which success
 * captures when a first page arrives. Search history is read from and written to DbHelper and
 * redrawn as tappable tags in a flexbox, and collect and purchase changes posted on the default
 * EventBus update matching items in moduleList.
 */
package com.ellano.qrcodeapp.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DataListUtils;
import com.ellano.chflibrary.utlis.PhoneStateUtils;
import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.chflibrary.utlis.StringUtil;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.adapter.ModuleAdapter;
import com.ellano.qrcodeapp.bean.ModuleBean;
import com.ellano.qrcodeapp.contract.SearchContract;
import com.ellano.qrcodeapp.data.ModuleData;
import com.ellano.qrcodeapp.data.db.DbHelper;
import com.ellano.qrcodeapp.data.db.KeyWord;
import com.ellano.qrcodeapp.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页
 */
public class SearchActivity extends BaseMVPActivity<SearchPresenter> implements SearchContract.IViewListener, View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    public static String TAG = "SearchActivity";
    private FlexboxLayout flexboxLayout;
    private LinearLayout ll_history_record;
    private EditText etSearch;
    /**
     * Backing list of the adapter: success clears it on page 1 and appends each later page, and
     * the event subscriber edits its items in place.
     */
    private ArrayList<ModuleBean> moduleList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ModuleAdapter adapter;

    /**
     * 搜索历史
     */
    private ArrayList<KeyWord> keyWords;
    private SmartRefreshLayout refreshLayout;
    /**
     * Keyword of the shown result set; empty until the first page of a search arrives, and used
     * for every load-more request.
     */
    private String curKeyword = "";
    /**
     * One-based page number; onRefresh sets it to 1 and onLoadMore increments it before each
     * request.
     */
    private int page = 1;
    private int curposition;

    @Override
    protected int getContainerId() {
        return R.layout.ac_search;
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        flexboxLayout = findViewById(R.id.flex_box);
        flexboxLayout.setFlexDirection(FlexDirection.ROW);
        ll_history_record = findViewById(R.id.ll_history_record);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_Search);
        // Two columns, matching the span count given to SpaceItemDecoration, with a 20dp gap
        // converted to pixels.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 2, PhoneStateUtils.dip2px(SearchActivity.this, 20)));
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        etSearch = findViewById(R.id.etSearch);
        adapter = new ModuleAdapter(this, R.layout.item_found_module, moduleList);

        recyclerView.setAdapter(adapter);
        etSearch.requestFocus();
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // A non-empty key hides the history panel and starts a search at once, because autoRefresh
        // runs onRefresh on the text just set. fromBanner makes the next search-button press skip
        // saving history once.
        String key = getIntent().getStringExtra("key");
        if (key != null && !key.isEmpty()) {
            fromBanner = true;
            etSearch.setText(key);
            etSearch.setSelection(key.length());
            findViewById(R.id.search_history).setVisibility(View.GONE);
            etSearch.clearFocus();
            refreshLayout.autoRefresh();
        } else {
            setHistoryData();
        }
    }

    /**
     * 添加一个搜索历史标签
     */
    private void setSearchTag(String title) {
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setBackgroundResource(R.drawable.btn_feedback);
        // Padding and margins are raw pixel values, not dp, so tag spacing changes with screen
        // density.
        textView.setPadding(32, 16, 32, 16);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.text_feed_back));
        flexboxLayout.addView(textView);
        FlexboxLayout.LayoutParams layoutParams = new
                FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 32;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 16;
        layoutParams.topMargin = 16;
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before it is searched, and the cursor is set from the
                // trimmed length.
                etSearch.setText(textView.getText().toString().trim());
                showLoading();
                etSearch.setSelection(etSearch.getText().length());
                // Goes through onRefresh, so the tag text is searched from page 1; the tag is not
                // added to history again.
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected SearchPresenter initPresenter() {
        return new SearchPresenter();
    }


    @Override
    public void success(List<ModuleBean> list) {
        // Taken from the field when the first page arrives, so later pages keep that search's
        // keyword; text edited while a first-page request is in flight becomes the keyword.
        if (page == 1) {
            curKeyword = etSearch.getText().toString();
        }
        // A first page replaces the old results, and notifying right after the clear drops them
        // from the grid even when the new page is empty.
        if (page == 1) {
            moduleList.clear();
            adapter.notifyDataSetChanged();
        }
        findViewById(R.id.search_history).setVisibility(View.GONE);
        // An empty later page ends paging. An empty first page hides the list, and the no-data
        // text below then shows because moduleList was just cleared.
        if (list == null || list.size() == 0) {
            if (page != 1) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.setVisibility(View.GONE);
            }
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            moduleList.addAll(list);
            adapter.notifyDataSetChanged();
        }
        if (moduleList.size() == 0) {
            findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        }
        // Both are finished because success serves refreshes and load-mores alike, and nothing
        // records which one started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 加载并显示搜索历史
     */
    private void setHistoryData() {
        // Rebuilt from the database on each call, so the tags match what DbHelper returns; with no
        // keywords the history block is hidden and the loop adds nothing.
        keyWords = DbHelper.INSTANCE.getSearchList(SearchActivity.this);
        flexboxLayout.removeAllViews();
        if (keyWords.size() == 0) {
            ll_history_record.setVisibility(View.GONE);
        } else {
            ll_history_record.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < keyWords.size(); i++) {
            setSearchTag(keyWords.get(i).getWord());
        }
    }

    /**
     * 查看模块详情
     */
    private void toModuleDetail(int position) {
        // Clears the shared ModuleData.gifImage and stores the tapped bean there before opening
        // the detail screen.
        ModuleData.gifImage = null;
        ModuleData.saveModuleBean(moduleList.get(position));
        startActivity(new Intent(SearchActivity.this, ModuleDetailActivity.class));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tvSearch).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        adapter.setiClickItem(position -> {
            // Positions that DataListUtils.noCorrectIndex rejects for moduleList are ignored.
            if (DataListUtils.noCorrectIndex(moduleList, position)) {
                return;
            }
            toModuleDetail(position);
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Send, done and next actions, or an Enter key-down event, trigger a search; other
            // actions do nothing.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && KeyEvent.ACTION_DOWN == event.getAction())) {
                // Unlike the search button, this path stores the keyword untrimmed and skips the
                // same-keyword check, so repeating a search here runs it again. Returning false
                // lets the keyboard handle the action as well.
                if (StringUtil.isNotEmpty(etSearch)) {
                    refreshLayout.autoRefresh();
                    DbHelper.INSTANCE.addKeyWord(this, etSearch.getText().toString());
                    setHistoryData();
                }
            }
            return false;
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(EventBusBean eventBusBean) {
        // The payload is expected as event-id with exactly two parts after splitting on '-'. For
        // example, collect-12 marks the loaded item whose tid is 12 as collected.
        if (eventBusBean.getTag().endsWith("SINGLE_MODULE_STATE_CHANGE")) {
            String text = (String) eventBusBean.getT();
            if (text == null || text.split("-").length != 2) {
                return;
            }
            String[] arr = text.split("-");
            String event = arr[0];
            // Turning the parsed number back into text for the tid comparison means pay-012 still
            // matches tid 12; null entries in the list are skipped.
            int id = Integer.parseInt(arr[1]);
            int tag = -1;
            for (int i = 0; i < moduleList.size(); i++) {
                if (moduleList.get(i) == null) {
                    continue;
                }
                if (moduleList.get(i).getTid().equals("" + id)) {
                    tag = i;
                    break;
                }
            }
            // Ids not among the loaded results, and events other than the three below, leave the
            // list unchanged.
            if (tag == -1) {
                return;
            }
            switch (event) {
                case "collect":
                    moduleList.get(tag).setIscollect(1);
                    break;
                case "cancelCollect":
                    moduleList.get(tag).setIscollect(0);
                    break;
                case "pay":
                    moduleList.get(tag).setIsbuy(1);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set only when the intent supplies a key; the next search-button press that gets past the
     * checks clears it after skipping the history save.
     */
    private boolean fromBanner = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSearch:
                // An empty field only shows a toast and starts no search.
                if (StringUtil.isEmpty(etSearch)) {
                    showToast(getString(R.string.label_please_input_keyword));
                    return;
                }
                if (curKeyword.equals(etSearch.getText().toString())) {//上一次搜索的关键词和这一次搜索的关键词一样，就不搜索了。
                    return;
                }
                // Stores the trimmed text in history, while the search and curKeyword use the
                // untrimmed field text.
                if (!fromBanner) {
                    DbHelper.INSTANCE.addKeyWord(this, etSearch.getText().toString().trim());
                    setHistoryData();
                }
                fromBanner = false;
                refreshLayout.autoRefresh();
                break;
            case R.id.tv_clear:
                // Empties the stored history; setHistoryData then hides the history block.
                DbHelper.INSTANCE.clearKeywords(this);
                setHistoryData();
                break;
            case R.id.tv_close:
                // Only empties the field; the shown results and curKeyword stay.
                etSearch.setText("");
                break;
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request: after page 1, the first load-more asks for page 2 with
        // curKeyword, not the field's current text.
        page++;
        mPresenter.search(curKeyword, page);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarting at page 1 makes success clear the old results and take the field's text as
        // the new curKeyword.
        page = 1;
        mPresenter.search(etSearch.getText().toString(), page);
    }
}
