/*
 * Retrofit call-adapter factory for service methods that return LiveData wrapping this package's
 * Result type. It passes them to LiveDataCallAdapter and rejects any other LiveData element type.
 */
package app.paging

import androidx.lifecycle.LiveData
import com.ellano.qrcodeapp.net.LiveDataCallAdapter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

class LiveDataCallAdapterFactory : CallAdapter.Factory(){
    
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*,*>? {
        
        // Returning null here lets Retrofit try the next registered factory for any non-LiveData
        // return type.
        if(getRawType(returnType) != LiveData::class.java){
            return null
        }
        // 获取第一个泛型类型
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
      
        // For example, LiveData<Result<User>> passes this check. Any other element type throws
        // when Retrofit builds the service method.
        if(getRawType(observableType) != Result::class.java){
            throw IllegalArgumentException("type must be ApiResponse")
        }
        if(observableType !is ParameterizedType){
            throw IllegalArgumentException("resource must be parameterized")
        }
        // The adapter gets the full Result<...> type, not the outer LiveData type.
        return LiveDataCallAdapter(observableType)
    }
}
