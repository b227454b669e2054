/*
 * Checks the template grid adapter and the mine tab's option list as the tabs fill them. show puts
 * an adapter into a tall RecyclerView that is laid out at once, so every row of these short lists
 * is bound. The grid test first preloads feed ads through AdUtil, then binds a tall template, an
 * ad row and a square template. It checks which layout each row uses, its vip mark and the
 * reported click. The mine test compares option titles for the default channel and for "qq".
 */
package com.ellano.qrcodeapp.adapter

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.ContextHelper
import com.ellano.qrcodeapp.App
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.advideo.AdUtil
import com.ellano.qrcodeapp.bean.ModuleBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The template grid and the mine tab's option list as the tabs fill them. */
@RunWith(RobolectricTestRunner::class)
class LegacyTabListsTest {
    /**
     * ContextHelper.context is set to the application as the property initializes, before any
     * adapter built in a test body.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        .also { ContextHelper.context = it.application }

    /**
     * The 1080×6000 exact layout is tall enough for every row to be bound, so
     * findViewHolderForAdapterPosition never returns null for these lists.
     */
    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return list
    }

    /**
     * Builds a template bean with id, name, width-to-height ratio string and vip flag.
     */
    private fun module(tid: String, name: String, ratio: String?, needVip: Int) = ModuleBean().apply {
        setTid(tid); setT_name(name); setT_whratio(ratio); setNeed_vip(needVip)
    }

    @Test
    fun templateGridShowsTheFeedAdTallTemplatesAndVipMarks() {
        // Emptied first so the size check counts only this load.
        AdUtil.itemAdList.clear()
        AdUtil.loadListAd(activity, "947857350")
        // The ad load finishes through main-looper callbacks, so the looper is run before
        // counting.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, AdUtil.itemAdList.size)

        val ad = ModuleBean().apply { setAd(true); setId("1") }
        val clicked = mutableListOf<Int>()
        val adapter = ModuleAdapter(activity, R.layout.item_found_module,
            listOf(module("1", "海报", "1.5", 1), ad, module("2", "方形", "1", 0)))
        adapter.setiClickItem { clicked += it }
        val list = show(adapter)
        val rows = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

        // Ratio "1.5" selects the second layout, which holds tv_title2, and hides the first; vip
        // flag 1 shows the vip icon.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.con_layout_2)!!.visibility)
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.con_layout_1)!!.visibility)
        assertEquals("海报", rows[0].findViewById<TextView>(R.id.tv_title2)!!.text.toString())
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.module_vip_icon)!!.visibility)
        // The ad row holds the second preloaded feed ad.
        val adView = rows[1].findViewById<FrameLayout>(R.id.ad_view)!!
        assertEquals(View.VISIBLE, adView.visibility)
        // The row reuses the preloaded ad's view itself, not a copy.
        assertSame(AdUtil.itemAdList[1].expressAdView, adView.getChildAt(0))
        // Ratio "1" uses the first layout's tv_title, and vip flag 0 hides the icon.
        assertEquals("方形", rows[2].findViewById<TextView>(R.id.tv_title)!!.text.toString())
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.module_vip_icon)!!.visibility)

        // Tapping the square row's layout reaches the listener as 2.
        rows[2].findViewById<View>(R.id.con_layout_1)!!.performClick()
        assertEquals(listOf(2), clicked)
    }

    @Test
    fun mineOptionsLeaveOutSharingOnTheYingyongbaoChannel() {
        // With the default channel, all seven options are listed, sharing second.
        App.CHANNEL_ID = ""
        val titles = { list: RecyclerView ->
            (0 until list.adapter!!.itemCount).map {
                list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_setting_title)!!.text.toString()
            }
        }
        assertEquals(listOf("我的收藏", "分享给好友", "给个好评", "加入QQ群", "使用帮助", "设置", "关于我们"),
            titles(show(MineAdapter(activity))))

        // On the "qq" channel, the sharing entry is left out and the rest keep their order.
        App.CHANNEL_ID = "qq"
        try {
            assertEquals(listOf("我的收藏", "给个好评", "加入QQ群", "使用帮助", "设置", "关于我们"),
                titles(show(MineAdapter(activity))))
        } finally {
            // Restored even on failure, since CHANNEL_ID is shared by every later test.
            App.CHANNEL_ID = ""
        }
    }
}
