/*
 * Checks how BaseViewModel.launchRequest routes results, through an empty subclass used only to
 * get an instance. run waits on a latch that complete counts down, so complete must run in every
 * case; the 5-second await returns false, failing assertTrue, if it never does. A BaseResult with
 * code 406 and a thrown exception both must reach error with no success call, while code 200
 * reaches success with no error.
 */
package com.ellano.qrcodeapp.viewmodel.base

import app.paging.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import network.ApiError
import network.ApiResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class BaseViewModelLaunchRequestTest {

    private class TestViewModel : BaseViewModel()

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    /** Runs launchRequest and returns (success value, error) once complete has run. */
    private fun run(block: suspend () -> ApiResult<String>): Pair<String?, ApiError?> {
        val done = CountDownLatch(1)
        var ok: String? = null
        var err: ApiError? = null
        TestViewModel().launchRequest(
            block = { block() },
            success = { ok = it },
            error = { err = it },
            complete = { done.countDown() },
            isShowDialog = false,
            isShowErrorToast = false,
        )
        assertTrue(done.await(5, TimeUnit.SECONDS))
        return ok to err
    }

    @Test
    fun failedResultAndExceptionGoToErrorNotSuccess() {
        val (ok, err) = run { BaseResult("data", 406, "会员已过期") }
        assertNull(ok)
        // errCode and errMsg are taken from the BaseResult's code and message.
        assertEquals(406, err!!.errCode)
        assertEquals("会员已过期", err.errMsg)

        val (ok2, err2) = run { throw IllegalStateException("boom") }
        assertNull(ok2)
        // For a thrown exception, its message becomes errMsg.
        assertEquals("boom", err2!!.errMsg)

        // Code 200 counts as success even with an empty message.
        assertEquals("data" to null, run { BaseResult("data", 200, "") })
    }
}
