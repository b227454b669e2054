/*
 * Builds an OkHttp logging interceptor at BODY level that sends each log line to DebugUtil. When a
 * line contains "ret":401, it clears the saved user and posts a LOGIN_STATE_CHANGE event with
 * "exit" on the default EventBus.
 */
package com.ellano.qrcodeapp.api.interceptor;

import com.ellano.chflibrary.bean.EventBusBean;
import com.ellano.chflibrary.utlis.DebugUtil;
import com.ellano.qrcodeapp.data.UserData;

import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

public class OkhttpInterceptor {

    public HttpLoggingInterceptor interceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                DebugUtil.debug(message);
                // At BODY level, the headers and bodies of both requests and responses pass
                // through this logger, so every such line is checked.
                if(message.contains("\"ret\":401")) {
                    UserData.saveUser(null);
                    EventBus.getDefault().post(new EventBusBean<>("LOGIN_STATE_CHANGE","exit"));
                }
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }
}
