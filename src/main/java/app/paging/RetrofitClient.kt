/*
 * Process-wide holder of two Retrofit instances that share one base URL and the protobuf
 * converter. Only the first registers the LiveData call adapter. Each gets its own OkHttp client
 * from HttpClientHolder, and callers get service implementations through create or createPlain.
 */
package app.paging

import converter.ProtoConverterFactory
import retrofit2.Retrofit

object RetrofitClient {
    /**
     * 默认连固定主机；系统属性 qrcodeapp.api.url 可改指别的服务地址（如本机的替身服务）。
     * Read once, when the object is first used.
     */
    private val baseUrl: String = System.getProperty("qrcodeapp.api.url", "https://api.service.example")

    /**
     * Services whose methods return LiveData<Result<...>> must be created from this instance.
     */
    private var retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(HttpClientHolder.createClient())
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .addConverterFactory(ProtoConverterFactory.create())
        .build()

    private var plainRetrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(HttpClientHolder.createClient())
        .addConverterFactory(ProtoConverterFactory.create())
        .build()

    fun <T> create(clazz: Class<T>?): T = retrofit.create(clazz)

    /** 无 LiveDataCallAdapter */
    fun <T> createPlain(clazz: Class<T>?): T = plainRetrofit.create(clazz)
}
