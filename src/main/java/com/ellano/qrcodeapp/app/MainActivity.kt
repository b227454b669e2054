/*
 * Hosts the app's Compose UI and relays WeChat payment results into the shared PayViewModel. While
 * the activity is started, a local broadcast receiver turns each "wechat_pay_result" broadcast's
 * success flag and message into a WechatPayResultEvent. onStart registers that receiver and onStop
 * removes it, so the two calls stay paired. onCreate makes the status and navigation bars
 * transparent and then sets content with a navigation host that shares the same view model.
 * Activity results are passed to ShareHelper after the default handling.
 */
package com.ellano.qrcodeapp.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.ellano.qrcodeapp.ui.components.TransparentStatusBar
import com.ellano.qrcodeapp.viewmodel.PayViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.model.WechatPayResultEvent
import app.nav.AppNavHost
import share.ShareHelper
import window.WindowHelper

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private val viewModel: PayViewModel by viewModels()


    /**
     * The receiver only gets actions that match the filter registered in onStart. A missing
     * success extra reads as false, and a missing message falls back to fixed placeholder text.
     */
    private val wechatPayReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "wechat_pay_result" -> {
                    val success = intent.getBooleanExtra("success", false)
                    val message = intent.getStringExtra("message") ?: "未知"

                    viewModel.postWechatResult(
                        WechatPayResultEvent(success, message),
                    )
                }
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data)
    }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowHelper.transparentStatusBar(window)
        WindowHelper.transparentNavigationBar(window)

        showLegacySplash()
    }

    override fun onStart() {
        super.onStart()

        // This action string must match the one checked in the receiver's when branch, or
        // broadcasts arrive but are ignored.
        val filter = IntentFilter("wechat_pay_result")

        LocalBroadcastManager
            .getInstance(this)
            .registerReceiver(wechatPayReceiver, filter)
    }

    override fun onStop() {
        super.onStop()

        LocalBroadcastManager
            .getInstance(this)
            .unregisterReceiver(wechatPayReceiver)
    }

    @ExperimentalAnimationApi
    private fun showLegacySplash() {
        setContent {
            TransparentStatusBar()
            val navController = rememberAnimatedNavController()
            AppNavHost(navController, viewModel)
        }
    }

}
