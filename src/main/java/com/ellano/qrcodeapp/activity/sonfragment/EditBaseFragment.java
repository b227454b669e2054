/*
 * Base for the content editors. Each subclass gives a layout id, and its contentIsOk checks the
 * input and stores content and serviceContent for the getters. The instance is retained across
 * configuration changes, so those values persist with it.
 */
package com.ellano.qrcodeapp.activity.sonfragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ellano.chflibrary.base.BaseFragment;

public abstract class EditBaseFragment extends BaseFragment {
    @Override
    protected int getContainerId() {
        return getLayoutId();
    }

    @Override
    protected void setData() {

    }

    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields, such as the validated content, when the activity is
        // recreated.
        setRetainInstance(true);
    }

    protected int type;

    public abstract String getContent();

    public abstract String getServiceContent();

    public abstract boolean contentIsOk();


    protected String content;
    protected String serviceContent;
}
