/*
 * Checks the two lists of the older beautify screen in a three-column grid on a bare
 * ComponentActivity. The function strip is built from a title array and an image array in
 * resources. The test reads every row's title and the last row's icon, and taps an image and a
 * text to see both report their position. The logo grid gets three beans and is checked for its
 * two fixed leading icons and the position it reports when tapped.
 */
package com.ellano.qrcodeapp.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.bean.QrcodeLogoBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The lists of the older beautify screen: its function strip and the logo grid. */
@RunWith(RobolectricTestRunner::class)
class PerfectPanelListsTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val list = RecyclerView(activity)
        // Three columns with a 1080×4000 exact layout bind every row of these short lists.
        list.layoutManager = GridLayoutManager(activity, 3)
        list.adapter = adapter
        activity.setContentView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    @Test
    fun functionStripListsTheSixFunctionsAndReportsTheTappedOne() {
        val res = activity.resources
        // The titles and images come from two parallel resource arrays, which together give six
        // entries.
        val adapter = PerfectRqcodeAdapter(activity, res.getStringArray(R.array.array_perfect_title),
            res.obtainTypedArray(R.array.array_perfect_image))
        val clicked = mutableListOf<Int>()
        adapter.setiClickItem { clicked += it }
        val list = show(adapter)
        val rows = (0 until adapter.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

        assertEquals(listOf("模板", "颜色", "文字", "Logo", "背景", "码眼"),
            rows.map { it.findViewById<TextView>(R.id.tv_item_make)!!.text.toString() })
        // The sixth row's icon is checked against the resource it was created from, not against
        // its pixels.
        assertEquals(R.mipmap.ic_perfect_codeeye,
            shadowOf(rows[5].findViewById<ImageView>(R.id.iv_item_make)!!.drawable).createdFromResId)
        rows[5].findViewById<View>(R.id.iv_item_make)!!.performClick()
        rows[3].findViewById<View>(R.id.tv_item_make)!!.performClick()
        // The clicks are recorded in tap order, so both the image and the text of a row report its
        // position.
        assertEquals(listOf(5, 3), clicked)
    }

    @Test
    fun logoGridKeepsClearAndPictureSlotsFirstAndReportsTheChosenLogo() {
        // The first two beans are empty. Positions 0 and 1 still show the clear and picture icons,
        // since those slots come from fixed resources rather than from bean content.
        val logos = listOf(QrcodeLogoBean(), QrcodeLogoBean(), QrcodeLogoBean().apply { setLg_url("file:///logo.png") })
        val adapter = LogoAdapter(activity, R.layout.item_logo_layout, logos)
        val clicked = mutableListOf<Int>()
        adapter.setiClickItem { clicked += it }
        val list = show(adapter)
        val icon = { i: Int -> list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<ImageView>(R.id.iv_logo)!! }

        assertEquals(R.mipmap.ic_logo_clear, shadowOf(icon(0).drawable).createdFromResId)
        assertEquals(R.mipmap.ic_logo_pic, shadowOf(icon(1).drawable).createdFromResId)
        icon(2).performClick()
        // Tapping the third icon reports position 2.
        assertEquals(listOf(2), clicked)
    }
}
