/*
 * Turns each Retrofit call into a LiveData that posts exactly one Result after the request ends.
 * responseType tells Retrofit which type to convert the body into.
 */
package com.ellano.qrcodeapp.net

import androidx.lifecycle.LiveData
import app.paging.Result
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

/**
 * 把 Retrofit 的 Call 转成 LiveData<Result<...>>：第一次有观察者时发起请求，结果只发一次。
 * 请求失败或无返回体时发出 data 为 null 的 Result，ret 为 HTTP 状态码（网络异常为 -1）。
 */
class LiveDataCallAdapter(private val responseType: Type) : CallAdapter<Result<Any>, LiveData<Result<Any>>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<Result<Any>>): LiveData<Result<Any>> {
        return object : LiveData<Result<Any>>() {
            /**
             * compareAndSet stops a second enqueue when observers leave and come back, since a
             * Retrofit Call can run only once.
             */
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<Result<Any>> {
                        override fun onResponse(call: Call<Result<Any>>, response: Response<Result<Any>>) {
                            // Retrofit gives non-2xx responses a null body, so a 404 posts
                            // Result(null, 404, the response message).
                            postValue(response.body() ?: Result(null, response.code(), response.message()))
                        }

                        override fun onFailure(call: Call<Result<Any>>, throwable: Throwable) {
                            // postValue hands the value to the main thread; message falls back to
                            // toString() when the throwable has none.
                            postValue(Result(null, -1, throwable.message ?: throwable.toString()))
                        }
                    })
                }
            }
        }
    }
}
