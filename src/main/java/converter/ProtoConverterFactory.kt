package converter

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 接口数据转换：请求参数（@Body 的 HashMap）以 JSON 发出，返回的 JSON 由 Gson 解析成 BaseResult 等实体。
 */
object ProtoConverterFactory {
    /**
     * Plain Gson with no adapters or naming policy, so field names must match the JSON keys.
     */
    fun create(): Converter.Factory = GsonConverterFactory.create(Gson())
}
