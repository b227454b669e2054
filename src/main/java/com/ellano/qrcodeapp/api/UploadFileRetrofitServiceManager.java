/*
 * Gives upload code one shared RetrofitService whose OkHttp client waits up to 30 s to connect and
 * up to 120 s for each socket read or write, with CommonInterceptor added to every request.
 * getInstance creates the manager on its first call, and getApi then returns the same service
 * every time.
 */
package com.ellano.qrcodeapp.api;

import com.ellano.qrcodeapp.api.interceptor.CommonInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 文件上传的 Retrofit 管理类（单例）
 * Long timeouts for large files and no body logging, so a ProgressRequestBody is written once.
 */
public class UploadFileRetrofitServiceManager {
    private static final int CONNECT_TIME_OUT = 30;
    private static final int TRANSFER_TIME_OUT = 120;

    private final RetrofitService api;

    private UploadFileRetrofitServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TRANSFER_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TRANSFER_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new CommonInterceptor())
                .build();
        api = RetrofitServiceManager.create(client);
    }

    /**
     * Holder idiom: the JVM initializes SingletonHolder, and so runs the private constructor, only
     * once, on the first getInstance call, with no explicit locking.
     */
    private static class SingletonHolder {
        private static final UploadFileRetrofitServiceManager INSTANCE = new UploadFileRetrofitServiceManager();
    }

    public static UploadFileRetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public RetrofitService getApi() {
        return api;
    }
}
