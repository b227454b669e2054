/*
 * URL editor. The user types, or taps cells in a four-column grid to insert preset snippets at the
 * cursor; the last cell pastes the clipboard text instead. A text watcher strips spaces and line
 * breaks as the user types. The isClick flag, set by an insertion, makes the next afterTextChanged
 * move the cursor to the end. contentIsOk checks the address and normalizes it into content and a
 * "text = " serviceContent. initViews must find the views before setData and setListener use them.
 */
package com.ellano.qrcodeapp.activity.sonfragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellano.chflibrary.utlis.SpaceItemDecoration;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;
import com.ellano.qrcodeapp.adapter.WebsideAdapter;

import java.util.ArrayList;

public class WebsideEditFragment extends EditBaseFragment implements IAdapterOnClickItem {
    /**
     * Set by onclick just before its setText and cleared by the watcher right after, so only that
     * one change moves the cursor to the end.
     */
    private boolean isClick=false;
    public static WebsideEditFragment newInstance() {
        return new WebsideEditFragment();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        editText = getContentView().findViewById(R.id.et_input_text);
        recyclerView = getContentView().findViewById(R.id.rv_webside);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),4);
        //添加自定义分割线
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(),4,20);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void setData() {
        // Kept for doPaste, which reads it on every tap of the paste cell.
        mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String[] arr = getResources().getStringArray(R.array.array_webside_content);
        strings = new ArrayList<>();
        for (String s:arr){
            strings.add(s);
        }
        // The adapter reports taps through onclick, which treats the last array entry as the paste
        // cell rather than as text to insert.
        WebsideAdapter websideAdapter = new WebsideAdapter(getContext(),R.layout.item_weiside,strings);
         websideAdapter.setDataList(strings);
         websideAdapter.setiClickItem(this);
        recyclerView.setAdapter(websideAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_webside_edit_layout;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getServiceContent() {
        return serviceContent;
    }

    @Override
    public boolean contentIsOk() {
        // A null editText means the views were never created; this returns false without a toast.
        if (editText == null) {
            return false;
        }
        String str = editText.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToast(getResources().getString(R.string.label_please_input_webside_content));
            return false;
        }

        if (str.startsWith("http://")|| str.startsWith("https://")|| str.startsWith("www.")){
            if (str.startsWith("www.")){
                str=str.replace("www.","https://www.");
            }

            if (str.contains(" ")){
                str=str.replace(" ","");
            }
            this.content=str;
            this.serviceContent = "text = " +str;
        }else{
            ToastUtils.showToast(getResources().getString(R.string.label_please_input_webside_format));
            return false;
        }
        return true;
    }

    @Override
    protected void setListener() {
        super.setListener();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change. The setText inside splitSpace fires this watcher again,
                // and that pass finds no space or newline, so it stops.
                splitSpace(s, start, editText);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isClick){
                    editText.setSelection(editText.length());
                    isClick=false;
                }
            }
        });

    }

    /**
     * Rebuilds the text without spaces, then without newlines, and places the cursor at i, the
     * start of the change. Typing a space after "abcde" gives "abcde " with i = 5, which is
     * rewritten to "abcde" with the cursor at 5.
     */
    public static  void splitSpace(CharSequence charSequence, int i, EditText editText) {
        if (charSequence.toString().contains(" ")) {
            String parts[] = charSequence.toString().split(" ");
            String joined = "";
            for (int j = 0; j < parts.length; j++) {
                joined += parts[j];
            }
            editText.setText(joined);
            editText.setSelection(i);
        }

        if (charSequence.toString().contains("\n")) {
            String parts[] = charSequence.toString().split("\n");
            String joined = "";
            for (int j = 0; j < parts.length; j++) {
                joined += parts[j];
            }
            editText.setText(joined);
            editText.setSelection(i);
        }
    }

    private EditText editText;
    private ArrayList<String> strings;
    private ClipboardManager mClipboardManager;
    private RecyclerView recyclerView;

    @Override
    public void onclick(int position) {
        String text=null;
        if (position==strings.size()-1){
             text= doPaste();
        }else {
            text = strings.get(position);
        }
        // An empty clipboard returns "", so nothing is inserted and isClick stays false.
        if (text!=null&&!text.equals("")){
            isClick=true;
            int index = editText.getSelectionStart();// 获取光标所在位置
            String inserted = editText.getText().toString().substring(0, index) + text +
                    editText.getText().toString().substring(index);
            editText.setText(inserted);
        }
    }

    /**
     * Returns the text of the first clip item, or "" when there is no clip or that item has no
     * text.
     */
    private String  doPaste() {
        // 获取剪贴板中的数据
        ClipData cdp = mClipboardManager.getPrimaryClip();
        if (cdp == null) {
            return "";
        }

        ClipData.Item item = cdp.getItemAt(0);

        // 把要转换的字符串赋值
        if (item == null || item.getText() == null) {
            return "";
        }

        String text = item.getText().toString();
        return text;
    }
}
