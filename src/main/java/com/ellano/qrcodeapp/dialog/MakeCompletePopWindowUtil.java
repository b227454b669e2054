/*
 * Shows a popup under a target view with up to two actions, make poster and watch, and dims the
 * rest of the activity window while it is open. Each showPop call creates a fresh PopupWindow and
 * places it relative to the anchor. It then dims the window to half opacity and restores full
 * opacity when the popup is dismissed. Button clicks go straight to the callback passed in. Static
 * fields keep the popup, the activity and its window attributes, so dimiss and backgroundAlpha can
 * reach them later.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellano.qrcodeapp.R;

/***
 * 二维码生成完成的popwindow
 */

public class MakeCompletePopWindowUtil {
    private static PopupWindow mPopupWindow;
    private static Activity activity;
    private static WindowManager.LayoutParams lp;
    public static void showPop(Activity activity, View targetView, final boolean canMakePoster, final boolean canWatch, final IPopwindowImp imp) {

        // A new popup is created on each call, so dimiss only reaches the most recently shown one.
        mPopupWindow = new PopupWindow();
        setiPopwindowImp(imp);
        MakeCompletePopWindowUtil.activity = activity;
        // 设置PopupWindow的View
        mPopupWindow.setContentView(LayoutInflater.from(activity).inflate(R.layout.pop_make_finish, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.popwindow_style);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The content is measured with unspecified specs so its natural width is known before the
        // popup is placed.
        mPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = mPopupWindow.getContentView().getMeasuredWidth();
        // showAsDropDown offsets the popup's left edge from the anchor's left edge by x pixels, so
        // the popup's right edge ends 80 px right of the anchor's left edge. For example, a popup
        // 300 px wide gives x = -220.
        int x = (int) (80 -  (popWidth));
        int y = 0;
        //显示PopupWindow
        mPopupWindow.showAsDropDown(targetView, x, y);
        // lp is the activity window's own attributes object, which backgroundAlpha edits and sets
        // back. Because lp and activity are assigned only here, showPop must run before
        // backgroundAlpha is used.
        lp = activity.getWindow().getAttributes();
        backgroundAlpha(0.5f);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal restores full opacity, including one caused by an outside touch.
                backgroundAlpha(1f);
            }
        });
        View contentView = mPopupWindow.getContentView();
        TextView mTvWatch = (TextView) contentView.findViewById(R.id.tv_watch_content);
        mTvWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons never dismiss the popup themselves; the callback or dimiss has to
                // close it.
                imp.toWatch();
            }
        });
        TextView mTvPoster = (TextView) contentView.findViewById(R.id.tv_make_poster);
        mTvPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imp.toMakePoster();
            }
        });
        // Visibility is only ever raised to VISIBLE here. When a flag is false, the view keeps the
        // visibility given to it by the layout.
        View view=contentView.findViewById(R.id.view);
        if(canMakePoster){
            mTvPoster.setVisibility(View.VISIBLE);
        }
        if(canWatch){
            mTvWatch.setVisibility(View.VISIBLE);
        }
        // The separator appears only when both buttons do, so a single button is shown without a
        // divider.
        if(canMakePoster&&canWatch){
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismissing the popup fires its dismiss listener, which restores the window alpha.
     */
    public static void dimiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private static void backgroundAlpha(float bgAlpha) {
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    private static IPopwindowImp iPopwindowImp;

    public static void setiPopwindowImp(IPopwindowImp iPopwindowImp) {
        MakeCompletePopWindowUtil.iPopwindowImp = iPopwindowImp;
    }

    public interface IPopwindowImp {
        void toMakePoster();
        void toWatch();
    }


}
