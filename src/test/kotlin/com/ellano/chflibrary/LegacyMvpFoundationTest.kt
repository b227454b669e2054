/*
 * Covers the older base library: the MD5 and index helpers, BasePresenter forwarding work to its
 * view only while attached, BaseMVPActivity's start-up order and clean-up, and ToastUtils showing
 * on the main thread. The plain JUnit classes need no Android runtime. LegacyBaseActivityTest runs
 * under Robolectric, and each of its tests sets ContextHelper.context before it touches the app.
 */
package com.ellano.chflibrary

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.context.ContextHelper
import com.ellano.chflibrary.base.BaseMVPActivity
import com.ellano.chflibrary.base.BasePresenter
import com.ellano.chflibrary.base.IBaseView
import com.ellano.chflibrary.utlis.DataListUtils
import com.ellano.chflibrary.utlis.Md5Utils
import com.ellano.chflibrary.utlis.ToastUtils
import com.ellano.qrcodeapp.R
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LegacyUtilsTest {
    @Test
    fun md5IsLowerHexOfUtf8Bytes() {
        // The expected hash is lower-case hex; the second case covers a non-ASCII character.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.MD5("abc"))
        assertEquals("aed1dfbc31703955e64806b799b67645", Md5Utils.MD5("中"))
    }

    @Test
    fun indexOutsideListIsNotCorrect() {
        val list = listOf("a", "b")
        // noCorrectIndex is true for an index outside 0 until size and for a null list: with two
        // items, 1 is valid, while 2 and -1 are not.
        assertFalse(DataListUtils.noCorrectIndex(list, 1))
        assertTrue(DataListUtils.noCorrectIndex(list, 2))
        assertTrue(DataListUtils.noCorrectIndex(list, -1))
        assertTrue(DataListUtils.noCorrectIndex(null, 0))
    }
}

class LegacyBasePresenterTest {
    /**
     * A fake view that counts showLoading and hideLoading calls and keeps every disposable handed
     * to it.
     */
    private class View : IBaseView {
        var loading = 0
        val subscribed = mutableListOf<io.reactivex.disposables.Disposable>()
        override fun showLoading() { loading++ }
        override fun hideLoading() { loading-- }
        override fun showNetError() {}
        override fun addSubscribe(d: io.reactivex.disposables.Disposable) { subscribed.add(d) }
    }

    private class Presenter : BasePresenter<View>() {
        /**
         * Calls the presenter's own showLoading and addSubscribe, which reach the view only while
         * it is attached.
         */
        fun request(d: io.reactivex.disposables.Disposable) {
            showLoading()
            addSubscribe(d)
        }
    }

    @Test
    fun requestsGoToTheViewOnlyWhileAttached() {
        val view = View()
        val presenter = Presenter()
        presenter.attach(view)
        val first = Disposables.empty()
        presenter.request(first)
        assertEquals(1, view.loading)
        assertSame(first, view.subscribed.single())
        assertFalse(first.isDisposed)

        // After dettach the same calls reach no view: the loading count stays 1, nothing is added,
        // and the late disposable is disposed at once instead of being kept.
        presenter.dettach()
        val late = Disposables.empty()
        presenter.request(late)
        assertTrue(late.isDisposed)
        assertEquals(1, view.subscribed.size)
        assertEquals(1, view.loading)
    }
}

@RunWith(RobolectricTestRunner::class)
class LegacyBaseActivityTest {
    class RecordingPresenter : BasePresenter<IBaseView>() {
        /**
         * Exposes the protected mViewLister, so the test can see which view is attached.
         */
        val view get() = mViewLister
    }

    class OrderActivity : BaseMVPActivity<RecordingPresenter>() {
        val steps = mutableListOf<String>()
        val request = Disposables.empty()
        val presenter get() = mPresenter
        override fun initPresenter() = RecordingPresenter().also { steps.add("presenter") }
        override fun getContainerId() = R.layout.layout_base_toast
        override fun initView() {
            // Records whether the presenter already holds this activity as its view when initView
            // runs.
            steps.add(if (mPresenter.view === this) "initView(attached)" else "initView")
        }
        override fun setData() {
            steps.add("setData")
            // Subscribed in setData, so its disposal at destroy shows that the activity releases
            // its subscriptions.
            addSubscribe(request)
        }
        override fun setListener() { steps.add("setListener") }
    }

    @Test
    fun presenterIsAttachedBeforeViewsAndReleasedOnDestroy() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        // setup drives create, start, resume and visible with an empty saved state, so every
        // start-up hook has run before the assertions.
        val controller = Robolectric.buildActivity(OrderActivity::class.java).setup(Bundle())
        val activity = controller.get()
        assertEquals(listOf("presenter", "initView(attached)", "setData", "setListener"), activity.steps)
        assertFalse(activity.request.isDisposed)

        // Kept in a local so the presenter can still be checked after destroy, when its view must
        // be null.
        val presenter = activity.presenter
        controller.pause().stop().destroy()
        assertNull(presenter.view)
        assertTrue(activity.request.isDisposed)
    }

    @Test
    fun toastFromWorkerThreadIsShownOnMainThread() {
        ContextHelper.context = ApplicationProvider.getApplicationContext()
        // The toast is requested off the main thread and appears only after the main looper runs,
        // so the test joins the worker and then idles the looper.
        val worker = Thread { ToastUtils.showToast("保存成功") }
        worker.start()
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
        // The text is read from the tv_toast view of the custom toast layout, not from a plain
        // toast message.
        val text = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast)!!.text
        assertEquals("保存成功", text.toString())
    }
}
