/*
 * Builds one shared RetrofitService with 30-second timeouts, Gson parsing and RxJava 2
 * Observables. The static create lets AdRetrofitServiceManager reuse the same base URL and
 * converters with its own client.
 */
package com.ellano.qrcodeapp.api;

import com.ellano.qrcodeapp.api.interceptor.CommonInterceptor;
import com.ellano.qrcodeapp.api.interceptor.OkhttpInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 旧版接口的 Retrofit 管理类（单例）
 * Requests are signed by CommonInterceptor and logged by OkhttpInterceptor, which also clears the
 * user on a 401 reply. The server address is read from the system property
 * "qrcodeapp.legacy.url" when the first manager is built.
 */
public class RetrofitServiceManager {
    public static final String BASE_URL_PROPERTY = "qrcodeapp.legacy.url";
    /**
     * Used when the system property is not set.
     */
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";
    private static final int DEFAULT_TIME_OUT = 30;

    private final RetrofitService api;

    private RetrofitServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new CommonInterceptor())
                .addInterceptor(new OkhttpInterceptor().interceptor())
                .build();
        api = create(client);
    }

    private static class SingletonHolder {
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public RetrofitService getApi() {
        return api;
    }

    /**
     * Read on every call, but only create calls it, so a manager that is already built keeps its
     * address.
     */
    static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    static RetrofitService create(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }
}
