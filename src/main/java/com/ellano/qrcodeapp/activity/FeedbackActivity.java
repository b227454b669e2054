/*
 * Collects feedback text, shows a live character count, and sends non-empty input through
 * FeedBackPresenter.request. The presenter reports back through sucess, which shows the returned
 * message and closes the screen.
 */
package com.ellano.qrcodeapp.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.utlis.StringUtil;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.contract.FeedbackContract;
import com.ellano.qrcodeapp.presenter.FeedBackPresenter;

/**
 * @Description 意见反馈
 */
public class FeedbackActivity extends BaseMVPActivity<FeedBackPresenter> implements FeedbackContract.IViewListener {

    private EditText etFeedBack;
    private TextView tvCount;

    @Override
    protected int getContainerId() {
        return R.layout.ac_feedback;
    }

    @Override
    protected void initView() {
        etFeedBack = (EditText) findViewById(R.id.et_feedback);
        tvCount = (TextView) findViewById(R.id.tv_feedback_count);
    }

    @Override
    protected void setListener() {
        // Runs the base listener setup first, then adds the handlers below on top of it.
        super.setListener();
        etFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, after typing 12 characters the counter reads "12" followed by the
                // label_feedback_allnum text.
                String content = editable.length() + getString(R.string.label_feedback_allnum);
                tvCount.setText(content);
            }
        });
        findViewById(R.id.lin_back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.btn_commit_feedback).setOnClickListener(view -> {
            // Empty input stops here with a prompt, so the presenter never receives an empty
            // request.
            if (StringUtil.isEmpty(etFeedBack)) {
                showToast(getString(R.string.label_please_input_feedback_info));
                return;
            }
            mPresenter.request(etFeedBack.getText().toString());
        });
    }

    @Override
    protected void setData() {

    }

    @Override
    protected FeedBackPresenter initPresenter() {

        return new FeedBackPresenter();
    }

    @Override
    public void sucess(String msg) {
        // The screen closes only after the presenter calls back, so the typed text stays on screen
        // until then.
        showToast(msg);
        finish();
    }
}
