/*
 * Shows a centred update prompt with the bean's remark text and confirm and cancel buttons.
 * Confirm sets the static sure flag, calls the registered IDialogOnSureItem and dismisses. A
 * dismissal without confirming either posts CLOSE_UPDATE_DIALOG for a type 2 bean or, when the
 * caller passed type 1, stores the current time and the bean's new version code.
 * setiDialogOnSureItem must be called before confirm is tapped.
 */
package com.ellano.qrcodeapp.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.bean.UpdateBean;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;

import org.greenrobot.eventbus.EventBus;

public class UpdateDialogUtil {
    public static final String SHOW_UPDATE_DIALOG = "SHOW_UPDATE_DIALOG";
    public static final String UPDATE_VERSION = "UPDATE_VERSION";
    public static final String CLOSE_UPDATE_DIALOG = "CLOSE_UPDATE_DIALOG";
    private static IDialogOnSureItem dialogOnSureItem;
    /**
     * Static and set only by the two buttons, so its value carries over from one shown dialog to
     * the next.
     */
    private static boolean sure = false;
    private static UpdateBean updateBean;

    public static void showDialog(Activity activity, UpdateBean bean, int type) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.updateDialog_style)
                .setView(view)
                .create();
        // Registered before the dialog is shown, so every way of dismissing it, including the back
        // key, runs this check.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!sure) {
                    // Example: a type 2 bean that is declined posts the event and writes no
                    // preferences; any other bean writes the time and version only when the
                    // caller's type is 1.
                    if (bean.getType() == 2) {
                        EventBus.getDefault().post(new EventBusBean<Object>(CLOSE_UPDATE_DIALOG, ""));
                    } else {
                        if (type == 1) {
                            long millisSeconds = System.currentTimeMillis();
                            SharedPreferManager.getInstance().putLong(SHOW_UPDATE_DIALOG, millisSeconds);
                            SharedPreferManager.getInstance().putInt(UPDATE_VERSION, bean.getNewcode());
                        }
                    }

                }
            }
        });
        // This call shows the dialog, so the outside-touch and gravity settings after it are
        // applied to a visible window.
        setDialogView(view, dialog, bean);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 设置对话框控件点击事件
     */
    private static void setDialogView(View view, AlertDialog dialog, UpdateBean bean) {
        updateBean = bean;
        TextView tv_user = view.findViewById(R.id.btn_update_sure);
        TextView tv_cancel = view.findViewById(R.id.btn_update_cancel);
        TextView tv_content = view.findViewById(R.id.tv_update_content);
        tv_content.setText(updateBean.getRemark());
        // sure is set before dismiss, so the dismiss listener that this dismiss triggers skips the
        // decline handling.
        tv_user.setOnClickListener(v -> {
            sure = true;
            dialogOnSureItem.sure();
            dialog.dismiss();
        });
        tv_cancel.setOnClickListener(v -> {
            // Reset here so a true value left by an earlier confirm does not suppress the decline
            // handling.
            sure = false;
            dialog.dismiss();
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setiDialogOnSureItem(IDialogOnSureItem dialogOnSureItem) {
        UpdateDialogUtil.dialogOnSureItem = dialogOnSureItem;
    }

}
