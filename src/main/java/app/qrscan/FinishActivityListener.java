package app.qrscan;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Activity 结束监听器
 * <p>
 * 同时实现以下回调接口，任一回调触发时都结束所给的 Activity：
 * <ul>
 *   <li>{@link DialogInterface.OnClickListener} — 用于对话框确认按钮</li>
 *   <li>{@link DialogInterface.OnCancelListener} — 用于对话框取消事件</li>
 *   <li>{@link Runnable} — 用于 Handler/定时器的无参回调</li>
 * </ul>
 */
public final class FinishActivityListener
        implements DialogInterface.OnClickListener,
                   DialogInterface.OnCancelListener,
                   Runnable {

    /**
     * All three callbacks end in run, so the dialog and the pressed button are ignored. Each call
     * finishes this activity, also when AutoCloseTimer runs it on its own thread.
     */
    public final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * 对话框取消回调，委托给无参 run() 处理
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        run();
    }

    /**
     * 对话框按钮确认回调
     * <p>
     * 忽略点击的具体按钮 ID，统一委托给无参 run() 处理
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        run();
    }

    /**
     * 结束 Activity
     */
    @Override
    public void run() {
        activity.finish();
    }
}
