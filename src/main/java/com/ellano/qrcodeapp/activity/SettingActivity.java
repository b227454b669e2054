/*
 * Shows the settings screen, where the sound and vibrate switches are stored as booleans in
 * SharedPreferManager, the public Pictures directory is displayed, and signed-in users can log out
 * or cancel their account. The views found in initView are used by both setData and setListener,
 * so initView must have run before either of them. Logging out and a successful cancellation both
 * clear the stored user, post a "LOGIN_STATE_CHANGE" EventBus event and finish the screen.
 * Cancellation needs two confirmations in a row before the presenter is called, and the presenter
 * reports back through sucess.
 */
package com.ellano.qrcodeapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ellano.chflibrary.base.BaseMVPActivity;
import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.R;
import com.ellano.qrcodeapp.contract.CancellationContract;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem;
import com.ellano.qrcodeapp.contract.IDialogOnSureItem2;
import com.ellano.qrcodeapp.data.UserData;
import com.ellano.qrcodeapp.dialog.CancellationDialogUtil;
import com.ellano.qrcodeapp.dialog.CancellationDialogUtil2;
import com.ellano.qrcodeapp.dialog.OutLoginDialogUtil;
import com.ellano.qrcodeapp.presenter.SettingPresenter;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
public class SettingActivity extends BaseMVPActivity<SettingPresenter> implements CancellationContract.IViewListener {

    //声音
    public static final String PRE_SWITCH_SOUND = "PRE_SWITCH_SOUND";
    //震动
    public static final String PRE_SWITCH_VIRBATE = "PRE_SWITCH_VIRBATE";
    private TextView tvSavePath;
    private Switch soundSwitch, vibrateSwitch;
    private TextView tvOutLogin, tvCancellation;
    /**
     * Counts taps on the action-bar title toward the hidden channel-id toast. It is reset to 0
     * each time the toast is shown.
     */
    private int clickNum = 0;
    /**
     * Static weak reference to the current screen, handed to the dialog utilities so they can
     * reach the activity without holding it strongly. It is shared by every instance and
     * overwritten by the newest one.
     */
    static WeakReference<Activity> weakReference;

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText(R.string.label_setting);
        // Refreshed on every initView, so the dialogs always target the most recently created
        // settings screen.
        weakReference = new WeakReference<>(this);
        tvSavePath = (TextView) findViewById(R.id.tv_savepath);
        soundSwitch = (Switch) findViewById(R.id.switch_scan_sound);
        vibrateSwitch = (Switch) findViewById(R.id.switch_scan_vibrate);
        tvOutLogin = (TextView) findViewById(R.id.tv_out_login);
        tvCancellation = (TextView) findViewById(R.id.tv_cancellation);
    }

    @Override
    protected void setData() {
        // Both flags default to true, so sound and vibration start switched on until the user
        // changes them.
        boolean soundFlag = SharedPreferManager.getInstance().getBoolean(PRE_SWITCH_SOUND, true);
        boolean vibrateFlag = SharedPreferManager.getInstance().getBoolean(PRE_SWITCH_VIRBATE, true);
        soundSwitch.setChecked(soundFlag);
        vibrateSwitch.setChecked(vibrateFlag);
        // Only shows where pictures go. The path is read from the public Pictures directory and
        // cannot be edited here.
        String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        tvSavePath.setText(directory);
        // One listener serves both switches and tells them apart by view id, so a switch with any
        // other id writes nothing.
        SwitchOnCheckedChangeListener onCheckedChangeListener = new SwitchOnCheckedChangeListener();
        soundSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        vibrateSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        //没有登录就没有注销和退出登录
        if (UserData.userNoLogin()) {
            tvOutLogin.setVisibility(View.GONE);
            tvCancellation.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // Each tap adds one. On the 30th tap App.CHANNEL_ID is toasted and the count goes back to
        // 0, so another 30 taps are needed to see it again.
        findViewById(R.id.tv_actionbar_title).setOnClickListener((v) -> {
            clickNum++;
            if (clickNum >= 30) {
                showToast(App.CHANNEL_ID);
                clickNum = 0;
            }
        });
        findViewById(R.id.lin_back).setOnClickListener((v) -> onBackPressed());

        tvOutLogin.setOnClickListener((v) -> {
            // The dialog is shown first and its confirm callback is set right after. Each click
            // replaces the callback with a new one bound to this screen.
            OutLoginDialogUtil.showDialog(weakReference);
            OutLoginDialogUtil.setiDialogOnSureItem(new IDialogOnSureItem() {
                @Override
                public void sure() {
                    showToast(getString(R.string.label_already_outlogin));
                    // Saving null removes the signed-in user before the event goes out, so
                    // listeners that react to the event already see the logged-out state.
                    UserData.saveUser(null);
                    // The "outlogin" payload tells this logout apart from a cancellation, which
                    // posts the same tag with an empty payload.
                    EventBus.getDefault().post(new EventBusBean<>("LOGIN_STATE_CHANGE", "outlogin"));
                    finish();
                }
            });
        });

        tvCancellation.setOnClickListener((v) -> {
            // Confirming the first dialog only opens the second one. The server request runs only
            // after the second confirm.
            CancellationDialogUtil.showDialog(weakReference);
            CancellationDialogUtil.setiDialogOnSureItem2(new IDialogOnSureItem2() {
                @Override
                public void sure() {
                    CancellationDialogUtil2.showDialog(weakReference);
                    CancellationDialogUtil2.setiDialogOnSureItem(new IDialogOnSureItem() {
                        @Override
                        public void sure() {
                            // The outcome comes back asynchronously through sucess.
                            mPresenter.cancellation();
                        }
                    });
                }

                @Override
                public void onclikcRemark() {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.INTENT_KEY_WEBVIEW_URL, "http://app.example/yinsi/warn.html");
                    startActivity(intent);
                }
            });
        });
    }

    @Override
    protected int getContainerId() {
        return R.layout.ac_setting;
    }

    @Override
    protected SettingPresenter initPresenter() {
        return new SettingPresenter();
    }

    class SwitchOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton.getId() == R.id.switch_scan_sound) {
                SharedPreferManager.getInstance().putBoolean(PRE_SWITCH_SOUND, isChecked);
            } else if (compoundButton.getId() == R.id.switch_scan_vibrate) {
                // Each change is written immediately, so no separate save step is needed when the
                // screen closes.
                SharedPreferManager.getInstance().putBoolean(PRE_SWITCH_VIRBATE, isChecked);
            }
        }
    }

    @Override
    public void sucess(boolean success) {
        UserData.saveUser(null);
        showToast(getString(R.string.label_already_cancelltion_account));
        EventBus.getDefault().post(new EventBusBean<>("LOGIN_STATE_CHANGE", ""));
        finish();
    }
}
