/*
 * Subclasses give a layout and setup hooks; during initViews, getContentView already returns the
 * inflated root, because it is stored before the hooks run.
 */
package com.ellano.chflibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ellano.chflibrary.utlis.ToastUtils;

/**
 * Fragment 基类
 * onCreateView inflates getContainerId, then runs initViews, setData and setListener in that
 * order; getContentView returns the inflated root.
 */
public abstract class BaseFragment extends Fragment {

    private View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        contentView = inflater.inflate(getContainerId(), container, false);
        initViews(savedInstanceState);
        setData();
        setListener();
        return contentView;
    }

    protected abstract int getContainerId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void setData();

    protected void setListener() {
    }

    protected View getContentView() {
        // Null until onCreateView has run.
        return contentView;
    }

    protected void showToast(String msg) {
        ToastUtils.showToast(msg);
    }
}
