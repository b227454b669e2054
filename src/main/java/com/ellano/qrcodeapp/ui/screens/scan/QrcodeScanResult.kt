/*
 * Shows the outcome of a scan, taking the title and the scanned text from the previous back-stack
 * entry's saved state. A result starting with "http" is loaded in an embedded WebView. Any other
 * result is shown as text in a white card, with a button that copies it to the clipboard. A single
 * WebView is remembered for the screen and passed to AndroidView's factory, so the view on screen
 * is the same one the dispose effect later cleans up. On leaving the composition, page audio is
 * paused through JavaScript first, and the view is destroyed 200 ms later on the main thread.
 */
package com.ellano.qrcodeapp.ui.screens.scan

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.ui.components.BaseTransparentHeader
import com.ellano.qrcodeapp.ui.widget.ToastUtils
import com.ellano.qrcodeapp.viewmodel.MakeViewModel

/**
 * The lint suppression is needed because the WebView's settings turn JavaScript on further down.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun QrcodeScanResult(
    controller: NavController,
    model: MakeViewModel = viewModel()
) {
    // If there is no previous entry or the key is absent, the title falls back to a fixed default
    // string and the result falls back to an empty string.
    val title = controller.previousBackStackEntry?.savedStateHandle?.get<String>("title") ?: "扫描结果"
    // An empty result fails the "http" check, so it reaches the text branch and shows an empty
    // card.
    val result = controller.previousBackStackEntry?.savedStateHandle?.get<String>("result") ?: ""
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current
    // The WebView is built on the first composition whatever the result is, so the dispose cleanup
    // also runs on a view that was never attached.
    val webView = remember {
        WebView(context)
    }
    // With a Unit key the effect is set up once, and onDispose runs only when this screen leaves
    // the composition, not on recomposition.
    DisposableEffect(Unit) {
        // evaluateJavascript runs asynchronously with no result callback, so nothing confirms the
        // audio was stopped before the delayed teardown begins.
        onDispose {
            // 暂停播放所有音频
            webView.evaluateJavascript(
                """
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
                """.trimIndent(), null
            )
            
            // 延迟销毁WebView
            Handler(Looper.getMainLooper()).postDelayed({
                // Teardown runs in this order: blank the page, stop loading, drop history and
                // child views, then destroy. destroy comes last because the WebView must not be
                // used after it.
                webView.loadUrl("about:blank")
                webView.stopLoading()
                webView.clearHistory()
                webView.removeAllViews()
                webView.destroy()
            }, 200)
        }
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(R.mipmap.ic_scan_result_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BaseTransparentHeader(Modifier, title) {
                controller.popBackStack()
            }
            if (result.startsWith("http")) {
                AndroidView(
                    factory = { ctx ->
                        webView.apply {
                            // These layout params make the view fill its parent; the Compose
                            // modifier below still limits it to the available width.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            // Setting a WebViewClient, even one that only calls super, keeps link
                            // navigation inside this WebView rather than handing it to another
                            // app.
                            webViewClient = object : WebViewClient() {
                                override fun onPageFinished(view: WebView?, url: String?) {
                                    super.onPageFinished(view, url)
                                }
                            }
                            // JavaScript and DOM storage are turned on for pages that need scripts
                            // or local storage. The next two settings scale the page to fit the
                            // view's width.
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            settings.useWideViewPort = true
                            settings.loadWithOverviewMode = true
                            // With this mode, an HTTPS page will not load HTTP sub-resources.
                            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
                            // Loading happens only in the factory, which runs once, and update is
                            // empty, so a changed result would not reload the page.
                            loadUrl(result)
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    update = {}
                )
            } else {
                // The header row shows the app icon beside the app name and a tagline; it appears
                // only for non-URL results.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 32.dp, end = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(painter = painterResource(R.mipmap.ic_launcher), contentDescription = null)
                    Column(
                        Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = 21.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.app_name),
                            color = colorResource(R.color.black_1d1d1f),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "你生活中必备的二维码小助手",
                            modifier = Modifier.padding(top = 8.dp),
                            color = colorResource(R.color.black_1d1d1f),
                            fontSize = 12.sp
                        )
                    }
                }
                // Padding is applied before the background, so the white card is inset 20 dp at
                // the sides and 24 dp above and below. The card is at least 240 dp tall and grows
                // with long text.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 240.dp)
                        .padding(horizontal = 20.dp, vertical = 24.dp)
                        .background(Color.White, RoundedCornerShape(24.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The full result is shown unchanged, with no truncation or link detection.
                    Text(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        text = result,
                        color = colorResource(R.color.gray_606062),
                        fontSize = 14.sp
                    )
                }
                Box(
                    Modifier.padding(horizontal = 20.dp, vertical = 24.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // A tap copies the whole result to the clipboard and shows a short toast. The
                    // modifier clips first and then paints the gradient, and the container colour
                    // is transparent, so the rounded gradient is what shows.
                    Button(
                        onClick = {
                            clipboardManager.setText(AnnotatedString(result))
                            ToastUtils.showToast(context, "已复制")
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(Brush.horizontalGradient(
                                listOf(
                                    colorResource(R.color.pink_FF2E97),
                                    colorResource(R.color.orange_FF6663)
                                )
                            )),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)
                    ) {
                        // The same label is shown whether or not the copied text is a link.
                        Text(text = "复制链接", color = Color.White)
                    }
                }
            }
        }
    }
}
