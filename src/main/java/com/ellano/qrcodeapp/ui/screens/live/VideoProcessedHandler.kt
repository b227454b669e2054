/*
 * Adapts handleVideoProcessed to a two-argument callback by binding the context, view model,
 * progress-visibility flag, upload type and current key given at construction.
 */
package com.ellano.qrcodeapp.ui.screens.live

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.ellano.qrcodeapp.viewmodel.LiveCodeViewModel

class VideoProcessedHandler(
    private val context: Context,
    private val viewModel: LiveCodeViewModel,
    private val videoCompressProgressVisible: MutableState<Boolean>,
    private val uploadType: MutableIntState,
    private val currentKey: MutableLongState
) : (Boolean, String?) -> Unit {
    /**
     * p1 and p2 are passed on unchanged, after the captured values.
     */
    override fun invoke(
        p1: Boolean,
        p2: String?,
    ) {
        handleVideoProcessed(
            context,
            viewModel,
            videoCompressProgressVisible,
            uploadType,
            currentKey,
            p1,
            p2
        )
    }
}
