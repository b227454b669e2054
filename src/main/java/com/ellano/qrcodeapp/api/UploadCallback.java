package com.ellano.qrcodeapp.api;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 上传回调：onLoading reports bytes written so far against the total, from the uploading thread.
 */
public interface UploadCallback<T> {
    void onSuccess(Call<T> call, Response<T> response);

    /**
     * Called repeatedly while the body is written. With a positive total, percent is progress *
     * 100 / total, e.g. 512 of 2048 bytes is 25.
     */
    void onLoading(long total, long progress);
}
