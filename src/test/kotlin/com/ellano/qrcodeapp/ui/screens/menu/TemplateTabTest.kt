/*
 * Tests the 模板 tab in two ways. One test renders TemplateScreen in the rule's own activity. The
 * others drive TemplateViewModel directly through dispatch, reading its state and the effects it
 * emits. seed initialises the repository as the app does, then replaces the server's templates
 * with 25 in category 5 and one in category 2. restore cancels the effect collector's scope and
 * puts the earlier templates back. The assertions show pages of 20, ordered by descending sort.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.action.TemplateIntent
import app.barcode.event.LoadResult
import app.model.TemplateBean
import com.calnevo.lib_repository.RepositoryInitializer
import com.ellano.qrcodeapp.StandIn
import com.ellano.qrcodeapp.viewmodel.TemplateViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.ellano.qrcodeapp.waitFor

/**
 * The 模板 tab: TemplateScreen and TemplateViewModel paging through MineRepository and the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateTabTest {
    /**
     * createComposeRule hosts its own activity, so setContent works without MainActivity.
     */
    @get:Rule
    val compose = createComposeRule()

    /**
     * Collection launched here runs on the main looper, which is why viewModel idles that looper.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Effects are appended in arrival order, and tests compare the whole list.
     */
    private val effects = mutableListOf<LoadResult>()

    private val server = StandIn.server
    /**
     * Taken per instance, before seed clears the list.
     */
    private val demoTemplates = server.templates.toList()

    @Before
    fun seed() {
        // as the app does at start (MyApplication.onCreate)
        RepositoryInitializer().init(ApplicationProvider.getApplicationContext())
        server.templates.clear()
        // 25 templates in the first tab's category (5), one in the second tab's (2)
        server.templates += (1..25).map { TemplateBean(tid = it, t_name = "模板$it", category = 5, sort = it) }
        server.templates += TemplateBean(tid = 99, t_name = "别的分类", category = 2, sort = 99)
    }

    @After
    fun restore() {
        // Cancelling stops every effect collector this test started before the next test begins.
        scope.cancel()
        server.templates.clear()
        server.templates += demoTemplates
    }

    /**
     * Idling the looper lets the collect coroutine subscribe before the test's first dispatch, so
     * the first effect is not missed.
     */
    private fun viewModel() = TemplateViewModel().also { vm ->
        scope.launch { vm.effects.collect { effects += it } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun screenShowsTheCategoryTabsAndEachTabsTemplates() {
        // Without Hilt's activity, a plain ViewModelStoreOwner lets hiltViewModel() build
        // TemplateViewModel through its no-arg constructor.
        val owner = object : ViewModelStoreOwner {
            // A fresh store gives each test its own TemplateViewModel.
            override val viewModelStore = ViewModelStore()
        }
        compose.setContent {
            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                TemplateScreen(rememberNavController())
            }
        }
        // These labels are asserted with no wait, so they must exist at first composition. The
        // server holds only categories 5 and 2.
        listOf("告白情书", "搞笑", "动态二维码", "个性二维码", "生日祝福", "节日祝福").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("模板25").fetchSemanticsNodes().isNotEmpty() }
        // The category 2 template must not leak into the first tab.
        compose.onNodeWithText("别的分类").assertDoesNotExist()

        // the second tab loads its own category when first shown
        compose.onNodeWithText("搞笑").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("别的分类").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun secondPageIsAppendedToTheTabsList() {
        val vm = viewModel()
        vm.dispatch(TemplateIntent.LoadPageData(current = 0))
        waitFor(10_000) { vm.state.value.pageData[0] != null }
        // The first page holds 20 items, tids 25 down to 6: the top 20 of category 5 by sort.
        assertEquals((25 downTo 6).toList(), vm.state.value.pageData[0]!!.map { it.tid })

        vm.dispatch(TemplateIntent.LoadMorePageData(current = 0, page = 2))
        waitFor(10_000) { vm.state.value.pageData[0]!!.size > 20 }
        // Page 2 appends the remaining tids 5 to 1, giving 25. pageTotal is 25, counting only
        // category 5 and not all 26 server templates.
        assertEquals((25 downTo 1).toList(), vm.state.value.pageData[0]!!.map { it.tid })
        assertEquals(25, vm.state.value.pageTotal)
        // Effects arrive through the main-scope collector, so the test waits for both before
        // comparing.
        waitFor(10_000) { effects.size == 2 }
        assertEquals(listOf(LoadResult.RefreshSuccess, LoadResult.LoadMoreSuccess), effects)
    }

    @Test
    fun failedLoadKeepsTheListAndEmitsTheError() {
        val vm = viewModel()
        vm.dispatch(TemplateIntent.LoadPageData(current = 0))
        waitFor(10_000) { vm.state.value.pageData[0] != null }

        // a template the server cannot write out (NaN is not JSON) breaks its answer
        server.templates += TemplateBean(tid = 100, t_name = "坏数据", category = 5, sort = 0, t_whratio = Float.NaN)
        vm.dispatch(TemplateIntent.LoadMorePageData(current = 0, page = 2))
        waitFor(10_000) { effects.size == 2 }
        assertTrue(effects[1] is LoadResult.LoadShowToast)
        // The failed page leaves the 20 items from page 1 untouched.
        assertEquals(20, vm.state.value.pageData[0]!!.size)
    }
}
