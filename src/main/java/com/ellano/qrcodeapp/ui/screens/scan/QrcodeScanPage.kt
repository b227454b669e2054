/*
 * Composable screen that passes each QR text decoded by the camera preview to a keyed effect. The
 * effect may record the scan, then routes the text by a scan_type flag read from the previous
 * back-stack entry. With type 0 the text goes forward to the result screen; with type 1 it goes
 * back to the caller and this screen pops.
 */
package com.ellano.qrcodeapp.ui.screens.scan

import app.action.MainAction
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ellano.qrcodeapp.ui.components.BaseHeader
import com.ellano.qrcodeapp.ui.components.CameraPreview
import com.ellano.qrcodeapp.viewmodel.MineViewModel
import config.AppConfig

@Composable
fun QrcodeScanPage(navController: NavController) {
    val viewModel: MineViewModel = hiltViewModel()
    // A missing or null scan_type falls back to 0, so arriving without it opens the result screen.
    val scanType = navController.previousBackStackEntry?.savedStateHandle?.get<Int>("scan_type") ?: 0
    var scanResult by remember { mutableStateOf("") }

    // Keyed on scanResult, the effect reruns only when the text changes, so scanning the same code
    // twice in a row does not trigger it again; the initial empty value is skipped.
    LaunchedEffect(scanResult) {
        if (scanResult.isNotEmpty()) {
            if (AppConfig.isEnabled()) {
                viewModel.onAction(MainAction.AddScanRecord(scanResult))
            }
            // Any scanType other than 0 or 1 does nothing beyond the optional record.
            when (scanType) {
                0 -> {
                    // Stored on the current entry, which becomes the result screen's previous
                    // entry once navigate runs.
                    navController.currentBackStackEntry?.savedStateHandle?.set("result", scanResult)
                    navController.navigate("qrcode_scan_result")
                }
                1 -> {
                    navController.previousBackStackEntry?.savedStateHandle?.set("result", scanResult)
                    navController.popBackStack()
                }
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
        ) {
            CameraPreview(onQRCodeScanned = {
                scanResult = it
            })
        }

        BaseHeader(
            modifier = Modifier.background(Color.White),
            title = "二维码扫描",
            onBackClick = { navController.popBackStack() }
        )
    }
}
