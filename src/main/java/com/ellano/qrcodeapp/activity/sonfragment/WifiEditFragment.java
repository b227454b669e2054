/*
 * Turns a Wi-Fi network name, a password and a security type picked with radio buttons into two
 * strings: a Wi-Fi QR payload and a readable key-value summary. setListener ties the radio group
 * to wifiType and checks the WPA button. contentIsOk checks the inputs and then writes the
 * inherited content and serviceContent fields. getContent and getServiceContent return whatever
 * the last successful contentIsOk stored.
 */
package com.ellano.qrcodeapp.activity.sonfragment;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ellano.chflibrary.utlis.StringUtil;
import com.ellano.chflibrary.utlis.ToastUtils;
import com.ellano.qrcodeapp.R;

public class WifiEditFragment extends EditBaseFragment {


    private EditText etAccount;
    private EditText etPwd;
    private RadioGroup radioGroup;
    private RadioButton rbBtn;
    /**
     * Starts empty and is set only by the radio listener; the value "nopass" turns off the
     * password check and leaves the P field empty.
     */
    private String wifiType = "";
    /**
     * Both buffers are built anew on each successful contentIsOk, so nothing is carried over from
     * an earlier call.
     */
    private StringBuffer contentStrBuff;
    private StringBuffer serviceontentStrBuff;

    public static WifiEditFragment newInstance() {
        WifiEditFragment fragment = new WifiEditFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_wifi_edit_layout;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        etAccount = getContentView().findViewById(R.id.et_input_wifi_name);
        etPwd = getContentView().findViewById(R.id.et_input_wifi_pwd);
        radioGroup = (RadioGroup) getContentView().findViewById(R.id.rg_wifi);
        // The WPA/WPA2 button, which setListener checks to set the starting security type.
        rbBtn = getContentView().findViewById(R.id. rb_wap );
    }

    @Override
    public String getContent() {
        // Holds the text from the last contentIsOk that returned true; a failed check leaves the
        // earlier value in place.
        return content;
    }

    @Override
    public String getServiceContent() {
        return serviceContent;
    }

    @Override
    protected void setListener() {
        super.setListener();


        // Any checked id other than the WPA and WEP buttons counts as an open network, which
        // disables and greys out the password field.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id. rb_wap :
                        etPwd.setEnabled(true);
                        etPwd.setTextColor(getResources().getColor(R.color.dark_text));
                        wifiType = "WPA/WPA2";
                        break;
                    case R.id.rb_wep:
                        etPwd.setEnabled(true);
                        etPwd.setTextColor(getResources().getColor(R.color.dark_text));
                        wifiType = "WEP";
                        break;
                    default:
                        etPwd.setEnabled(false);
                        etPwd.clearFocus();
                        etPwd.setTextColor(getResources().getColor(R.color.light_text));
                        wifiType ="nopass";
                        break;

                }


            }
        });
        // The listener is registered first, so if this call changes the selection it runs and sets
        // wifiType to "WPA/WPA2".
        rbBtn.setChecked(true);
    }


    @Override
    public boolean contentIsOk() {
        // A network name is needed for every type, but a password is needed only when the type is
        // not "nopass".
        if (StringUtil.isEmpty(etAccount)) {
            ToastUtils.showToast(getResources().getString(R.string.label_input_wifi_num));
            return false;
        }
        if (!wifiType.equals("nopass") && StringUtil.isEmpty(etPwd)) {
            ToastUtils.showToast(getResources().getString(R.string.label_input_wifi_pwd));
            return false;
        }
        // Example: name "My;Net", password "a:b" and WPA give
        // "WIFI:S:My\;Net;P:a\:b;T:WPA/WPA2;H:;". The name "Cafe" with nopass gives
        // "WIFI:S:Cafe;P:;T:nopass;;".
        contentStrBuff = new StringBuffer();
        contentStrBuff.append("WIFI:S:");
        contentStrBuff.append(escapeWifiField(etAccount.getText().toString().trim()));//wifi账号
        contentStrBuff.append(";P:");
        // For an open network, any text left in the disabled password field is not written.
        if(wifiType.equals("nopass"))
            contentStrBuff.append("");
        else
            contentStrBuff.append(escapeWifiField(etPwd.getText().toString().trim()));//wifi密码
        contentStrBuff.append(";T:");
        contentStrBuff.append(wifiType);

        if(!wifiType.equals("nopass"))
            contentStrBuff.append(";H:;");
        else
            contentStrBuff.append(";;");

        // The summary uses the trimmed text without escaping. It also includes the password text
        // even when the type is "nopass".
        serviceontentStrBuff = new StringBuffer();
        serviceontentStrBuff.append("w_type = " + wifiType);
        serviceontentStrBuff.append(" , w_account = " + etAccount.getText().toString().trim());//wifi账号
        serviceontentStrBuff.append(" , w_password = " + etPwd.getText().toString().trim());//wifi密码


        content = contentStrBuff.toString().trim();
        serviceContent = serviceontentStrBuff.toString().trim();

        return true;
    }

    /**
     * Puts a backslash before each backslash, semicolon, comma and colon and copies every other
     * char as it is, so "a,b" becomes "a\,b". An empty string returns empty, and a null value
     * throws NullPointerException.
     */
    public static String escapeWifiField(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == ';' || c == ',' || c == ':') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    protected void setData() {

    }


}
