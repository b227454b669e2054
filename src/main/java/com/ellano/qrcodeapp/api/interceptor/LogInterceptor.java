/*
 * Logs each request's method and body, the time until the response arrived, its status and the
 * response body, under the tag "cyl" when debug logging is enabled for it. Request bodies are
 * written into a separate buffer to be read, and the response body is read through a clone of its
 * buffer, so downstream code can still consume both. Bodies that don't look like text are logged
 * only by content type and length. The most recent response headers are kept in a public field.
 */
package com.ellano.qrcodeapp.api.interceptor;

import android.util.Log;

import com.ellano.chflibrary.utlis.ToastUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 接口日志拦截器
 */

public class LogInterceptor implements Interceptor {

    /**
     * 系统配置日志输出标签
     */
    public static final String TAG = "cyl";

    /**
     * Overwritten on every call, so with requests running concurrently it holds whichever response
     * was handled last.
     */
    public Headers headers;

    @Override
    public Response intercept(Chain chain) throws IOException {

        /**
         * 打印请求URL和请求参数
         */
        boolean loggable = Log.isLoggable(TAG, Log.DEBUG);
        Request request = chain.request();
        String requestUrl = request.url().toString();
        String requestMethod = request.method();
        long t1 = System.nanoTime();
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            StringBuilder dataBuilder = new StringBuilder();
            dataBuilder.append("Request Body [");

            Buffer requestBuffer = new Buffer();
            // writeTo copies the body into memory only for logging; the request sent onward is the
            // original one.
            requestBody.writeTo(requestBuffer);
            // UTF-8 is used unless the body's content type names a charset.
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            if (isPlaintext(requestBuffer)) {
                dataBuilder.append(requestBuffer.readString(charset));
                // contentType may be null here; it is appended as an object, so a body with no
                // type is logged as "null".
                dataBuilder.append(" (Content-Type = ").append(contentType).append(",").append(requestBody.contentLength()).append("-byte body)");
            } else {
                dataBuilder.append(" (Content-Type = ").append(contentType).append(",").append("binary ").append(requestBody.contentLength()).append("-byte body omitted)");
            }

            dataBuilder.append("]");
            String data = dataBuilder.toString();
            // This toast ignores the loggable flag and appears whenever the request body contains
            // that exact parameter sequence.
            if(data.contains("s=Api.Ad.index&appid=1&position=1")){
                ToastUtils.showToast(String.format(Locale.getDefault(), "%s %s",
                        requestMethod, data));
            }
            if (loggable) {
                Log.e(TAG,
                        String.format(Locale.getDefault(), "%s %s",
                                requestMethod, data));
            }
        }

        /**
         * 打印响应时间、Json数据、响应码和响应信息
         */
        Response response = chain.proceed(request);
        // The elapsed time is converted from nanoseconds to milliseconds; for example, 12,300,000
        // ns prints as "12.3ms".
        long t2 = System.nanoTime();
        if (loggable) {
            Log.e(TAG, String.format(Locale.getDefault(),
                    "Received response for [url = %s] in %.1fms", requestUrl, (t2 - t1) / 1e6d));
            Log.e(TAG, String.format(Locale.CHINA, "Received response is %s ,message[%s],code[%d]",
                    response.isSuccessful() ? "success" : "fail", response.message(), response.code()));
        }

        /**
         * 获取响应数据头信息
         */
        headers = response.headers();

        /**
         * 打印响应数据
         */
        if (loggable) {
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Asking for Long.MAX_VALUE bytes makes the source buffer the entire response body in
            // memory.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            // Unlike request bodies, which fall back to UTF-8, responses fall back to the platform
            // default charset.
            Charset charset = Charset.defaultCharset();
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }

            // Reading from the clone leaves the original buffer intact, so the caller still
            // receives the full body.
            String responseString = buffer.clone().readString(charset);
            Log.e(TAG, String.format("Received response json string [%s]", responseString));
        }

        return response;
    }

    /**
     * Copies at most the first 64 bytes and decodes at most 16 code points from them. Any control
     * character that isn't whitespace marks the data as binary, so "a\nb" passes while a 0x01 byte
     * fails, and an empty buffer counts as text.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
