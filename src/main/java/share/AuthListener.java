/*
 * Adapts the sharing SDK's authorization callbacks to a LoginCallback, and skips every callback
 * call when callback is null. onComplete reads profile fields into a UserInfo, using different map
 * keys for WeChat and QQ. Cancel and error show a toast only for action codes 0 and 2, but always
 * notify the callback.
 */
package share;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 *   授权监听回调
 */
public class AuthListener implements UMAuthListener {
    public LoginCallback callback;
    public final Context context;
    public AuthListener(LoginCallback callback,Context context) {
        this.callback=callback;
        this.context=context;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }
    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        if (action == 0 || action == 2) {
            Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.onCancel();
        }
    }
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        data.toString();
        if ((action == 0 || action == 2) && platform == SHARE_MEDIA.WEIXIN) {
            // Map.get yields null for absent keys, so UserInfo fields may be null.
            String openId = data.get("openid");
            String name = data.get("name");
            String iconUrl = data.get("iconurl");
            // Inside this branch platform is WEIXIN, so this is always Wechat.
            Platform loginPlatform = (platform == SHARE_MEDIA.QQ) ? Platform.QQ : Platform.Wechat;
            if (callback != null) {
                callback.onSuccess(new UserInfo(openId, name, iconUrl, loginPlatform));
            }
        }
        // Other platforms, SINA included, match neither branch and reach the callback only when
        // action is 1.
        if ((action == 0 || action == 2) && platform == SHARE_MEDIA.QQ) {
            String openId = data.get("openid");
            String name =  data.get("screen_name");
            String iconUrl = data.get("profile_image_url");
            Platform loginPlatform = (platform == SHARE_MEDIA.QQ) ? Platform.QQ : Platform.Wechat;
            if (callback != null) {
                callback.onSuccess(new UserInfo(openId, name, iconUrl, loginPlatform));
            }
        }

        if (action == 1 ) {
            if (callback != null) {
                // Passes null, so onSuccess must handle a missing UserInfo.
                callback.onSuccess(null);
            }
        }
    }
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        String errorMessage = "";
        errorMessage += t.getMessage();
        if (action == 0 || action == 2) {
            Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.onError();
        }
    }

}
