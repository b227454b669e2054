/*
 * Holds one RetrofitService whose client has 10-second timeouts and runs CommonInterceptor before
 * LogInterceptor. The instance is built on the first getInstance call, when the JVM initialises
 * SingletonHolder, so it is created only once even with concurrent callers.
 */
package com.ellano.qrcodeapp.api;

import com.ellano.qrcodeapp.api.interceptor.CommonInterceptor;
import com.ellano.qrcodeapp.api.interceptor.LogInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 广告配置接口的 Retrofit 管理类（单例）
 * Same server and signing as RetrofitServiceManager, with short timeouts and LogInterceptor.
 */
public class AdRetrofitServiceManager {
    private static final int DEFAULT_TIME_OUT = 10;

    private final RetrofitService api;

    private AdRetrofitServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new CommonInterceptor())
                .addInterceptor(new LogInterceptor())
                .build();
        // The base URL is read at this point, so the system property must be set before the first
        // getInstance call.
        api = RetrofitServiceManager.create(client);
    }

    private static class SingletonHolder {
        private static final AdRetrofitServiceManager INSTANCE = new AdRetrofitServiceManager();
    }

    public static AdRetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public RetrofitService getApi() {
        return api;
    }
}
