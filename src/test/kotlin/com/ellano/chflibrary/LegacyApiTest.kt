/*
 * Checks the older Retrofit API against a local JDK HttpServer. The first test checks that a call
 * posts its service name and fields as a form body and that the JSON reply maps onto the bean. The
 * second checks that ProgressRequestBody reports upload progress while it writes. The server binds
 * port 0 so the system picks a free port, and it is stopped in finally so a failing assertion does
 * not leave it running.
 */
package com.ellano.chflibrary

import com.ellano.qrcodeapp.api.ProgressRequestBody
import com.ellano.qrcodeapp.api.RetrofitService
import com.ellano.qrcodeapp.api.UploadCallback
import com.ellano.qrcodeapp.bean.UploadProgressInfo
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.InetSocketAddress

class LegacyApiTest {
    @Test
    fun serviceNameIsPostedAsFieldServiceAndDataIsRead() {
        var received = ""
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Method, path and body go into one string, so a single assertion checks all three; the
        // string is set before the reply is sent, so it is in place once blockingFirst returns.
        server.createContext("/") { exchange ->
            received = exchange.requestMethod + " " + exchange.requestURI + " " +
                exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val reply = """{"ret":200,"data":{"flag":true,"lid":"7"},"msg":"ok"}""".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        try {
            val api = Retrofit.Builder()
                .baseUrl("http://127.0.0.1:${server.address.port}/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitService::class.java)
            // blockingFirst waits on the Observable from the RxJava2 adapter, which makes the call
            // synchronous for the test.
            val bean = api.getCode("", "V4.User.GetCode", "MTM4").blockingFirst()
            // The empty first argument does not appear in the body; only service and phone are
            // posted.
            assertEquals("POST / service=V4.User.GetCode&phone=MTM4", received)
            assertEquals(200, bean.ret)
            assertEquals("ok", bean.msg)
            assertTrue(bean.dataBean.isFlag)
            assertEquals("7", bean.dataBean.lid)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun uploadProgressEndsAtTheBodyLength() {
        val progress = mutableListOf<Long>()
        val body = ProgressRequestBody(ByteArray(20_000).toRequestBody("image/png".toMediaType()),
            object : UploadCallback<UploadProgressInfo> {
                override fun onSuccess(call: Call<UploadProgressInfo>?, response: Response<UploadProgressInfo>?) {}
                override fun onLoading(total: Long, written: Long) {
                    assertEquals(20_000L, total)
                    progress.add(written)
                }
            })
        val sink = Buffer()
        body.writeTo(sink)
        assertEquals(20_000L, sink.size)
        // The last progress value must equal the 20 000-byte body length, so the whole body was
        // reported.
        assertEquals(20_000L, progress.last())
        // Comparing the list with its sorted copy checks that the written values never decrease.
        assertEquals(progress.sorted(), progress)
    }
}
