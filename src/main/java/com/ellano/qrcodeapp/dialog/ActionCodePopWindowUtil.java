/*
 * Shows a drop-down popup listing six live-code types and reports which row the user tapped. Each
 * showPop call builds a fresh PopupWindow, keeps it and the activity in static fields, fills a
 * RecyclerView with the labels and forwards item clicks to the caller's callback by position.
 * dimiss closes whichever popup showPop created most recently.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellano.chflibrary.base.ComRecyclerViewAdapter;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.adapter.ActionQrcodeAdapter;
import com.ellano.qrcodeapp.adapter.IAdapterOnClickItem;

import java.util.ArrayList;
import java.util.List;

public class ActionCodePopWindowUtil {
    private static Activity activity;
    /**
     * Holds only the latest popup, so a second showPop replaces this reference and dimiss then
     * reaches only the newer window.
     */
    private static PopupWindow mPopupWindow = null;

    /**
     * 显示pw
     *
     * @param activity    android.app.Activity
     * @param view        android.view.View
     * @param onClickItem 点击事件回调
     */
    public static void showPop(Activity activity, View view, IAdapterOnClickItem onClickItem) {
        mPopupWindow = new PopupWindow();
        ActionCodePopWindowUtil.activity = activity;
        View actionPopView = LayoutInflater.from(activity).inflate(
                R.layout.pop_action_qrcode, null);
        mPopupWindow.setContentView(actionPopView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A ColorDrawable of 0 is fully transparent, so the popup's own layout supplies all
        // visible background.
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        //设置弹出动画
        mPopupWindow.setAnimationStyle(R.style.popwindow_style_left);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchors the popup below the given view, shifted 300 px right and 60 px up; these offsets
        // are raw pixels, not dp.
        mPopupWindow.showAsDropDown(view, 300, -60);
        // Dims the whole activity window behind the popup while it is shown.
        ActionCodePopWindowUtil.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        RecyclerView rv = mPopupWindow.getContentView().findViewById(R.id.rv_action_qrcode);

        rv.setLayoutManager(new LinearLayoutManager(activity));
        // List order fixes the positions reported to the callback: 0 is the text code, then URL,
        // image, audio and video, and 5 is the file code, so reordering these lines changes what
        // each position means to callers.
        List<String> mList = new ArrayList<>();
        mList.add("文字活码");
        mList.add("网址活码");
        mList.add("图片活码");
        mList.add("录音活码");
        mList.add("视频活码");
        mList.add("文件活码");

        ActionQrcodeAdapter adapter = new ActionQrcodeAdapter(activity, mList);
        rv.setAdapter(adapter);

        adapter.setOnItemClickLitener(new ComRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Only the position is forwarded; the row's data object is ignored, and long
                // clicks do nothing.
                onClickItem.onclick(position);
            }

            @Override
            public void onItemLongClick(View view, Object data, int position) {

            }
        });
    }

    public static void dimiss() {
        // The null check covers a dimiss call made before any showPop.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
