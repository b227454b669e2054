/*
 * Checks the events PayViewModel emits against StandIn.server's orders. setUp replaces the Main
 * dispatcher with an UnconfinedTestDispatcher, so coroutines the view model starts on Main run at
 * once in the calling thread until they first suspend; it also gives ContextHelper the application
 * context and empties server.orders. firstOf subscribes to a flow before running the action that
 * emits, then waits for that first event.
 */
package com.ellano.qrcodeapp.viewmodel

import androidx.test.core.app.ApplicationProvider
import app.action.PayIntent
import app.barcode.event.PayEvent
import app.context.ContextHelper
import app.model.WechatPayResultEvent
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.ellano.qrcodeapp.StandIn

/**
 * PayViewModel against the stand-in server.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class PayViewModelRulesTest {
    private val server = StandIn.server

    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        server.orders.clear()
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    /** 订阅后执行 action，取第一个事件 */
    private fun <T> firstOf(flow: SharedFlow<T>, action: () -> Unit): T = runBlocking {
        // UNDISPATCHED runs flow.first() up to its first suspension right away, so the collector
        // is subscribed before action emits; an event emitted earlier would be missed by a flow
        // without replay.
        val event = async(start = CoroutineStart.UNDISPATCHED) { flow.first() }
        action()
        // A missing event fails after 10 seconds with a timeout instead of blocking runBlocking
        // forever.
        withTimeout(10_000) { event.await() }
    }

    @Test
    fun wechatResultFromTheCallbackReachesCollectors() {
        val viewModel = PayViewModel()
        val result = WechatPayResultEvent(false, "您已经取消了支付")
        assertEquals(result, firstOf(viewModel.wechatEvents) { viewModel.postWechatResult(result) })
    }

    @Test
    fun onlyStatusOneIsPaidAndAFailedQueryShowsTheServerMessage() {
        server.orders["paid"] = 1
        server.orders["other"] = 2
        val viewModel = PayViewModel()
        fun query(goodsId: String) =
            firstOf(viewModel.uiEvents) { viewModel.dispatchAction(PayIntent.QueryOrderStatus(goodsId)) }

        // Status 1 counts as paid, any other stored status as unpaid, and an unknown goods id
        // yields a toast carrying the server's message.
        assertEquals(PayEvent.PayStatus(true), query("paid"))
        assertEquals(PayEvent.PayStatus(false), query("other"))
        assertEquals(PayEvent.PayShowToast("订单不存在"), query("unknown"))
    }

    @Test
    fun failedRefreshShowsItsOwnMessageNotTheServers() {
        val viewModel = PayViewModel()
        assertEquals(
            PayEvent.PayShowToast("刷新会员信息失败，请重新打开APP"),
            firstOf(viewModel.uiEvents) { viewModel.dispatchAction(PayIntent.RefreshUserInfo) }
        )
    }
}
