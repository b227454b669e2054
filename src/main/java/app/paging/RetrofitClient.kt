package app.paging

import converter.ProtoConverterFactory
import retrofit2.Retrofit

object RetrofitClient {
    /**
     * Service methods may return LiveData through LiveDataCallAdapterFactory.
     */
    private var retrofit = Retrofit.Builder()
        .baseUrl("https://api.service.example")
        .client(HttpClientHolder.createClient())
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .addConverterFactory(ProtoConverterFactory.create())
        .build()

    /**
     * Without the LiveData factory, only Retrofit's built-in return types such as Call work here.
     */
    private var plainRetrofit = Retrofit.Builder()
        .baseUrl("https://api.service.example")
        .client(HttpClientHolder.createClient())
        .addConverterFactory(ProtoConverterFactory.create())
        .build()

    /**
     * Both instances are built once, on first access, and each gets its own createClient result.
     */
    fun <T> create(clazz: Class<T>?): T = retrofit.create(clazz)

    /** 无 LiveDataCallAdapter */
    fun <T> createPlain(clazz: Class<T>?): T = plainRetrofit.create(clazz)
}
