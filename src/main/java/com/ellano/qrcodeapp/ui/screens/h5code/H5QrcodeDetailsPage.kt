/*
 * Shows the details of an H5 QR code. It reads code_id and template_id from the previous
 * back-stack entry and asks the view model to load details when the id is positive. It then draws
 * a header and a WebView for the loaded URL. One WebView instance is kept for the life of the
 * composition, and the AndroidView hosts it. On leaving the screen, a script stops the page's
 * audio and the view is torn down after a short delay. The header's option action copies the
 * details into the current entry's saved state before navigating to the edit route.
 */
package com.ellano.qrcodeapp.ui.screens.h5code

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseOptionHeader
import com.ellano.qrcodeapp.viewmodel.H5QrCodeViewModel
import app.action.H5QrcodeAction

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun H5QrcodeDetailsPage(navController: NavController) {
    val context = LocalContext.current
    val vm: H5QrCodeViewModel = hiltViewModel()
    // Both ids fall back to 0 when the previous entry or key is missing, and 0 turns off both the
    // details load and the option action.
    val codeId = navController.previousBackStackEntry
        ?.savedStateHandle?.get<Int>("code_id") ?: 0
    val templateId = navController.previousBackStackEntry
        ?.savedStateHandle?.get<Int>("template_id") ?: 0
    val uiState = vm.state.collectAsState()
    // remember keeps the same WebView across recompositions, so the AndroidView factory and
    // onDispose both act on one instance.
    val webView = remember { WebView(context) }

    LaunchedEffect(Unit) {
        if (codeId > 0) vm.handleAction(H5QrcodeAction.Details(codeId))
    }
    DisposableEffect(Unit) {
        onDispose {
            // The script pauses every audio element and clears its source so sound stops before
            // teardown; its result is ignored because the callback is null.
            webView.evaluateJavascript("""
    (function() {
        var audios = document.getElementsByTagName('audio');
        for (var i = 0; i < audios.length; i++) {
            audios[i].pause();
            audios[i].src = "";
        }
        if (window.AudioContext) {
            try {
                var ctx = new AudioContext();
                ctx.close();
            } catch(e) {}
        }
    })();
""".trimIndent(), null)
            // 延迟销毁
            Handler(Looper.getMainLooper()).postDelayed({
                // This runs 200 ms later on the main thread, so the asynchronous script above gets
                // a chance to run before the page is blanked, stopped and destroyed.
                webView.loadUrl("about:blank")
                webView.stopLoading()
                webView.clearHistory()
                webView.removeAllViews()
                webView.destroy()
            }, 200)
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.gray_D8D8D8)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            BaseOptionHeader(
                navController,
                uiState.value.h5QrcodeDetails.title,
                "使用",
                onCancelCheck = { navController.popBackStack() },
                onOptionCheck = {
                    if (codeId > 0) {
                        // Values go into the current entry so the h5qrcode_edit destination can
                        // read them from its previousBackStackEntry, the same pattern used above.
                        // The 0/1 integer fields become booleans; for example, need_music == 1
                        // gives true and any other value gives false.
                        navController.currentBackStackEntry?.savedStateHandle?.set("code_id", codeId)
                        navController.currentBackStackEntry?.savedStateHandle?.set(
                            "code_title",
                            uiState.value.h5QrcodeDetails.title
                        )
                        navController.currentBackStackEntry?.savedStateHandle?.set(
                            "has_image",
                            uiState.value.h5QrcodeDetails.custom == 1
                        )
                        navController.currentBackStackEntry?.savedStateHandle?.set(
                            "has_music",
                            uiState.value.h5QrcodeDetails.need_music == 1
                        )
                        navController.currentBackStackEntry?.savedStateHandle?.set(
                            "template_id",
                            templateId
                        )
                        navController.currentBackStackEntry?.savedStateHandle?.set(
                            "need_vip",
                            uiState.value.h5QrcodeDetails.need_vip == 1
                        )
                        navController.navigate("h5qrcode_edit")

                    }
                }
            )
            // The WebView is attached only once the details carry a positive eid. The factory runs
            // once and update is empty, so a later change to details.url does not reload the page.
            if (uiState.value.h5QrcodeDetails.eid > 0) {
                val details = uiState.value.h5QrcodeDetails
                AndroidView(
                    factory = { c ->
                        webView.apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // Setting any WebViewClient keeps link navigation inside this WebView
                            // instead of handing it to an external browser; onPageFinished adds
                            // nothing beyond the default.
                            webViewClient = object : WebViewClient() {
                                override fun onPageFinished(view: WebView?, url: String?) {
                                    super.onPageFinished(view, url)

                                }
                            }
                            settings.javaScriptEnabled = true
                            loadUrl(details.url)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    update = { }
                )
            }
        }
    }
}
