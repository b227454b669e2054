/*
 * OkHttp interceptor that adds signing and client fields to each outgoing request before it is
 * sent. POST requests with a form body get the fields added to the form, other POST bodies pass
 * through unchanged, and every non-POST request gets them as URL query parameters. The signature
 * is an MD5 of the adjusted timestamp in seconds joined with a fixed salt string, so timestamp and
 * sign are always sent together.
 */
package com.ellano.qrcodeapp.api.interceptor;

import android.text.TextUtils;

import com.ellano.chflibrary.utlis.Md5Utils;
import com.ellano.chflibrary.utlis.SharedPreferManager;
import com.ellano.qrcodeapp.App;
import com.ellano.qrcodeapp.data.UserData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();
        // The comparison is exact, so only "POST" takes the form path; GET, PUT, DELETE and all
        // other methods get query parameters.
        if(request.method().equals("POST")){
            request=addPostBaseParams(request);
        }else {
            request=addGetBaseParams(request);
        }
        return chain.proceed(request);
    }


    private Request addGetBaseParams(Request request) {
        // "timestamp-d" holds an offset in seconds that is added to the device clock. For example,
        // a clock of 1000 s and a stored offset of -5 give timestamp "995" and sign MD5("995" +
        // salt); the default of 0 keeps the device time unchanged.
        long interval = SharedPreferManager.getInstance().getLong("timestamp-d", 0);
        long time = System.currentTimeMillis() / 1000;
        time += interval;
        String timestamp = String.valueOf(time);
        String sing = Md5Utils.MD5(timestamp + "YOUR_SIGN_SALT");

        // addQueryParameter appends, so a name already present in the URL ends up repeated.
        HttpUrl httpUrl = request.url().newBuilder()
                .addQueryParameter("sign", sing)
                .addQueryParameter("timestamp", timestamp)
                .addQueryParameter("ext", App.CHANNEL_ID)
                .addQueryParameter("versioncode", "383")
                .build();
        Set<String> nameSet = httpUrl.queryParameterNames();
        ArrayList<String> names = new ArrayList<>();
        names.addAll(nameSet);
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < names.size(); i++) {
            map.put(names.get(i), httpUrl.queryParameterValue(i));
        }
        // Only the URL changes; the method, headers and body carry over from the original request.
        request = request.newBuilder().url(httpUrl).build();
        return request;

    }

    private Request addPostBaseParams(Request request) {
        // Only form bodies are rebuilt; JSON, multipart and bodyless POSTs go out unchanged.
        if (request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();
            FormBody formBody = (FormBody) request.body();
            boolean isRuleApi = false;
            // The original fields are copied first, in their original order, and the base fields
            // are appended after them.
            for (int i = 0; i < formBody.size(); i++) {
                builder.add(formBody.name(i), formBody.value(i));
                if (formBody.name(i).equals("s")) {
                    isRuleApi = true;
                }
            }
            long interval = SharedPreferManager.getInstance().getLong("timestamp-d", 0);
            long time = System.currentTimeMillis() / 1000;
            time += interval;
            String timestamp = String.valueOf(time);
            // Forms that contain an "s" field also get channel, both version code spellings and
            // the fixed token, but no userid.
            if (isRuleApi) {
                builder.add("timestamp", timestamp)
                        .add("sign", Md5Utils.MD5(timestamp + "YOUR_SIGN_SALT"))
                        .add("channel", App.CHANNEL_ID)
                        .add("version_code", "383")
                        .add("versioncode", "383")
                        .add("ext", App.CHANNEL_ID)
                        .add("token", "YOUR_API_TOKEN");
            } else {
                builder.add("timestamp", timestamp)
                        .add("sign", Md5Utils.MD5(timestamp + "YOUR_SIGN_SALT"))
                        .add("ext", App.CHANNEL_ID)
                        .add("versioncode", "383");
                // userid and token are added only when the stored user values are non-empty, so a
                // logged-out user sends neither.
                if (!TextUtils.isEmpty(UserData.user_id)) {
                    builder.add("userid", UserData.user_id + "");
                }
                if (!TextUtils.isEmpty(UserData.user_token)) {
                    builder.add("token", UserData.user_token + "");
                }
            }
            FormBody formBody1 = builder.build();
            RequestBody requestBody = formBody1;
            // The rebuilt form replaces the body; headers are carried over from the original
            // request.
            request = request.newBuilder().post(requestBody).build();
        }
        return request;
    }

}
