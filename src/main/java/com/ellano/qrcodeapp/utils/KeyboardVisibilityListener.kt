/*
 * Reports soft-keyboard show and hide changes to a callback by reading IME visibility from window
 * insets and comparing it with the last value seen. The effect restarts on each visibility change
 * and calls back only when the value differs from the remembered one.
 */
package com.ellano.qrcodeapp.utils

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * 监听键盘可见性变化的组合函数
 * 使用示例：
 * ```
 * KeyboardVisibilityListener { isKeyboardVisible ->
 *     // 处理键盘显示/隐藏时的逻辑
 *     if (isKeyboardVisible) {
 *         // 键盘已显示
 *     } else {
 *         // 键盘已隐藏
 *     }
 * }
 * ```
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun KeyboardVisibilityListener(
    onKeyboardVisibilityChanged: (isVisible: Boolean) -> Unit
) {
    val isImeVisible = WindowInsets.isImeVisible
    // Seeded with the first composition's value, so the effect's first run finds no difference and
    // the callback is not fired for the starting state.
    val previousImeVisible = remember { mutableStateOf(isImeVisible) }
    
    // Keyed on visibility, so the effect restarts each time the keyboard shows or hides.
    LaunchedEffect(isImeVisible) {
        if (previousImeVisible.value != isImeVisible) {
            previousImeVisible.value = isImeVisible
            onKeyboardVisibilityChanged(isImeVisible)
        }
    }
}
