/*
 * Shows a popup under a target view with up to five optional actions: change or update an action
 * code, share a link, perfect, and watch. It also has an add action whose visibility comes from
 * the layout alone. The popup dims the activity window while it is open. Each button records in
 * closeBg whether the next dismissal should restore full opacity, then calls the matching method
 * on the callback passed in. backgroundAlpha is public so another dialog can undo the dimming
 * after the add path has left it in place. EditRemarkDialogUtil's dismiss listener is one such
 * caller.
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

public class MakeResultPopWindowUtil {
    private static PopupWindow mPopupWindow;
    private static Activity activity;
    private static WindowManager.LayoutParams lp;
    /**
     * true means the next dismissal restores alpha 1.0; only the add button sets it to false.
     */
    private static boolean closeBg=true;

    public static void showPop(Activity activity, View targetView, final boolean canPerfect, final boolean canWatch, final boolean canUpdateActionCode,final boolean canChangeActionCode,final boolean canSharedLink,final IPopwindowImp imp) {

        mPopupWindow = new PopupWindow();
        closeBg=true;
        setiPopwindowImp(imp);
        MakeResultPopWindowUtil.activity = activity;
        // 设置PopupWindow的View
        mPopupWindow.setContentView(LayoutInflater.from(activity).inflate(R.layout.pop_make_result, null));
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
        // The right edge lands 80 px right of the anchor's left edge. For example, a popup 260 px
        // wide gives x = -180.
        int x = (int) (80 -  (popWidth));
        int y = 0;
        //显示PopupWindow
        mPopupWindow.showAsDropDown(targetView, x, y);
        // lp and activity are assigned only here, and backgroundAlpha depends on both.
        lp = activity.getWindow().getAttributes();
        backgroundAlpha(0.5f);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // closeBg is reset each time the popup is shown; only an add click in this
                // popup skips restoring.
                if(closeBg){
                    backgroundAlpha(1f);
                }
            }
        });
        View contentView = mPopupWindow.getContentView();
        TextView mTvWatch = (TextView) contentView.findViewById(R.id.tv_watch_content);
        // None of the buttons dismiss the popup; the callback or dimiss has to close it, and
        // closeBg then decides what happens to the window alpha.
        mTvWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBg=true;
                imp.toWatch();
            }
        });
        TextView mTvAdd = (TextView) contentView.findViewById(R.id.tv_add_info);
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closeBg is cleared before the callback runs. The popup's later dismissal then
                // leaves the window at 0.5 alpha until something calls backgroundAlpha(1f).
                closeBg=false;
                imp.toAdd();
            }
        });
        TextView mTvPerfect = (TextView) contentView.findViewById(R.id.tv_perfect_qrcode);
        mTvPerfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBg=true;
                imp.toPerfect();
            }
        });
        TextView mTvUpdateActionCode = (TextView) contentView.findViewById(R.id.tv_update_actioncode);
        mTvUpdateActionCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBg=true;
                imp.toUpdateActionCode();
            }
        });
        TextView mTvSharedLink = (TextView) contentView.findViewById(R.id.tv_shared_link);
        mTvSharedLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBg=true;
                imp.sharedLink();
            }
        });
        TextView mTvChangeActionCode = (TextView) contentView.findViewById(R.id.tv_change_actioncode);
        mTvChangeActionCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBg=true;
                imp.toChangeActionCode();
            }
        });
        // Each optional button has its own separator, which becomes visible together with it.
        // view00 goes with change, view0 with update, view3 with shared link, view1 with perfect,
        // and view2 with watch.
        View view00=contentView.findViewById(R.id.view00);
        View view0=contentView.findViewById(R.id.view0);
        View view1=contentView.findViewById(R.id.view1);
        View view2=contentView.findViewById(R.id.view2);
        View view3=contentView.findViewById(R.id.view3);


        // Visibility is only ever raised to VISIBLE here. When a flag is false, the button and its
        // separator keep the visibility set in the layout.
        if(canChangeActionCode){
            mTvChangeActionCode.setVisibility(View.VISIBLE);
            view00.setVisibility(View.VISIBLE);
        }
        if(canUpdateActionCode){
            mTvUpdateActionCode.setVisibility(View.VISIBLE);
            view0.setVisibility(View.VISIBLE);
        }
        if(canSharedLink){
            mTvSharedLink.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);
        }
        if(canPerfect){
            mTvPerfect.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        }
        if(canWatch){
            mTvWatch.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismissing the popup fires its listener, which restores the alpha only when closeBg is still
     * true.
     */
    public static void dimiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Public so other dialogs can undo the dimming. It needs lp and activity, which only showPop
     * assigns, so showPop must have run at least once.
     */
    public static void backgroundAlpha(float bgAlpha) {
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    private static IPopwindowImp iPopwindowImp;

    public static void setiPopwindowImp(IPopwindowImp iPopwindowImp) {
        MakeResultPopWindowUtil.iPopwindowImp = iPopwindowImp;
    }

    public interface IPopwindowImp {
        void toWatch();

        void toPerfect();

        void toUpdateActionCode();

        void toChangeActionCode();

        void toAdd();

        void sharedLink();
    }


}
