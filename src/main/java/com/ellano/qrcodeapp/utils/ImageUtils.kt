package com.ellano.qrcodeapp.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Size
import kotlinx.coroutines.flow.collectLatest

/**
 * 图片相关工具类
 */
object ImageUtils {
    
    /**
     * 获取图片的宽高比
     * @param imageUrl 图片URL
     * @param defaultAspectRatio 默认宽高比（图片加载成功前使用）
     * @param configure 对图片请求的额外配置
     * @return Compose状态的宽高比值
     */
    @Composable
    fun rememberImageAspectRatio(
        imageUrl: Any?,
        defaultAspectRatio: Float = 1f,
        configure: ((ImageRequest.Builder) -> Unit)? = null
    ): androidx.compose.runtime.State<Float> {
        // Remembered so the ratio survives recomposition. It stays at defaultAspectRatio until a
        // load succeeds, and also after a failed load.
        val aspectRatio = remember { mutableStateOf(defaultAspectRatio) }
        val context = LocalContext.current
        
        val request = ImageRequest.Builder(context)
            .data(imageUrl)
            // This painter is never drawn, so the image is asked for at its own size instead of
            // waiting for a draw size that never comes.
            .size(Size.ORIGINAL)
        configure?.invoke(request)
        
        val imageRequest = request.diskCachePolicy(CachePolicy.ENABLED).build()
        
        // 使用Coil的rememberAsyncImagePainter获取图片尺寸
        val painter = rememberAsyncImagePainter(imageRequest)
        
        // 从painter状态中获取图片尺寸
        androidx.compose.runtime.LaunchedEffect(painter) {
            // snapshotFlow emits whenever the painter state changes, and collectLatest drops work
            // for a state that has already been replaced.
            androidx.compose.runtime.snapshotFlow { painter.state }
                .collectLatest { state ->
                    if (state is coil.compose.AsyncImagePainter.State.Success) {
                        // 图片加载成功后计算宽高比
                        val intrinsicSize = state.painter.intrinsicSize
                        // A zero height would give Infinity or NaN, so the previous ratio is kept
                        // instead.
                        if (intrinsicSize.height != 0f) {
                            // For example, a 1920x1080 image gives about 1.78.
                            aspectRatio.value = intrinsicSize.width / intrinsicSize.height
                        }
                    }
                }
        }
        
        return aspectRatio
    }
    

}
