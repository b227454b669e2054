/*
 * Editor for a public-account entry. contentIsOk trims the typed text into content and into a
 * "text = " serviceContent. A counter shows the length out of 150, but this code sets no
 * InputFilter, so the 150 is only shown, not applied. initViews must run before setListener, which
 * attaches the watcher to the views found there.
 */
package com.ellano.qrcodeapp.activity.sonfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ellano.chflibrary.utlis.StringUtil;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;

public class WeixinEditFragment extends EditBaseFragment {

    public static WeixinEditFragment newInstance() {
        return new WeixinEditFragment();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        editText = getContentView().findViewById(R.id.et_input_text);
        tvCount = getContentView().findViewById(R.id.tv_text_num);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_weixin_edit_layout;
    }

    @Override
    protected void setData() {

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
            ToastUtils.showToast(getResources().getString(R.string.label_please_input_weixin_public_content));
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
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updated after each edit: 20 characters show "20/150". Until the first change the
                // layout's own text stays.
                tvCount.setText(s.length() + "/" + 150);
            }
        });
    }

    private EditText editText;
    private TextView tvCount;


}
