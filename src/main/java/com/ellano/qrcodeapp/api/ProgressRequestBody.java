/*
 * Wraps another request body and reports upload progress: writeTo pipes the wrapped body through a
 * counting sink, which calls back after each write with the total and the bytes written so far.
 */
package com.ellano.qrcodeapp.api;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带上传进度的请求体：wraps a body and calls onLoading(total, written) after each chunk is
 * written.
 */
public class ProgressRequestBody<T> extends RequestBody {
    private final RequestBody requestBody;
    private final UploadCallback<T> callback;

    public ProgressRequestBody(RequestBody requestBody, UploadCallback<T> callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // The total comes from the wrapped body and can be -1 when that length is unknown.
        long total = contentLength();
        Sink countingSink = new ForwardingSink(sink) {
            private long written = 0;

            @Override
            public void write(@NonNull Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Runs on whichever thread writes the request; the count restarts whenever writeTo
                // is called again, because each call makes a new sink.
                callback.onLoading(total, written);
            }
        };
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink, so the final callback
        // reports the full size.
        bufferedSink.flush();
    }
}
