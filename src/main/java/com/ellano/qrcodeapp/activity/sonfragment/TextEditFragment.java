/*
 * Plain-text editor: contentIsOk trims the typed text into content and into serviceContent with a
 * "text = " prefix. When created with showMaxLength, input is capped at 150 characters and a
 * counter shows the current length. The flag travels in the arguments bundle and is read in
 * setData. setListener depends on the flag and on the views from initViews, so both have to run
 * before it.
 */
package com.ellano.qrcodeapp.activity.sonfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellano.chflibrary.utlis.StringUtil;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;

public class TextEditFragment extends EditBaseFragment {

    public static TextEditFragment newInstance(boolean showMaxLength) {
        Bundle args = new Bundle();
        args.putBoolean("showMaxLength",showMaxLength);
        TextEditFragment fragment = new TextEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setData() {
        // Needs arguments to be set; instances built through newInstance always have them.
        showMaxLength = getArguments().getBoolean("showMaxLength");
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        editText = getContentView().findViewById(R.id.et_input_text);
        tvCount = getContentView().findViewById(R.id.tv_text_num);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_text_edit_layout;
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
        // On failure, content and serviceContent keep whatever an earlier successful check stored.
        boolean flag = false;
        if (StringUtil.isEmpty(editText)) {
            ToastUtils.showToast(getResources().getString(R.string.label_please_input_text_content));
            flag = false;
        } else {
            content = editText.getText().toString().trim();
            serviceContent =  "text = " + content;
            flag = true;
        }
        return flag;
    }

    @Override
    protected void setListener() {
        super.setListener();
        if(showMaxLength){
            tvCount.setVisibility(View.VISIBLE);
            // The LengthFilter refuses characters past 150, so the counter reaches at most
            // "150/150". Twelve typed characters show "12/150".
            InputFilter[] filters = {new InputFilter.LengthFilter(150)};
            editText.setFilters(filters);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs only after an edit, so until the first change the counter shows the
                    // layout's text.
                    tvCount.setText(s.length() + "/" + 150);
                }
            });
        }


    }

    private EditText editText;
    private TextView tvCount;
    private boolean showMaxLength;
}
