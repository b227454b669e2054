/*
 * Shows one pager page as a full-width image loaded with Coil. The page index picks an item from
 * the shared filtered list, and that item's uri becomes the image source.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R
import app.model.UploadStatusBean

/**
 * Holds no state of its own. The caller passes the same State that the pager counts its pages
 * from, so page indices and list entries always match.
 */
class PhotoPagerItem(
    private val context: Context,
    private val filteredList: State<List<UploadStatusBean>>
) {

    /**
     * The page must be inside filteredList.value's indices, because the index is applied to the
     * list directly and nothing checks it.
     */
    @Composable
    fun renderPage(pagerScope: PagerScope, page: Int) {
        // The placeholder shows while the request is loading and the failure image replaces it if
        // loading fails. Fit scales the whole photo to the full width without cropping, and the
        // enabled memory cache lets a photo load again without a new fetch when the user swipes
        // back.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(filteredList.value[page].uri)
                .crossfade(true)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .build(),  // 要显示的图片
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(),// 使用 Compose 修饰符
            placeholder = painterResource(R.mipmap.ic_image_loading), // 加载中占位图
            error = painterResource(R.mipmap.ic_image_failed),
            contentScale = ContentScale.Fit // 内容缩放模式
        )
    }
}
