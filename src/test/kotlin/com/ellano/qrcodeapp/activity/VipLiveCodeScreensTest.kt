/*
 * Tests three pieces of the live-code screens apart from their activities: the code-kind popup
 * from ActionCodePopWindowUtil, the date dialog from DateSelectDialogUtil and the album grid
 * adapter PhotoSelectorAdapter. Each gets a plain AppCompatActivity from activity(), whose content
 * is an empty View so a window exists to show things in, and each test checks what its callback
 * receives.
 */
package com.ellano.qrcodeapp.activity

import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import android.widget.CheckBox
import android.widget.FrameLayout
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.photoablumlib.ImageDir
import com.ellano.qrcodeapp.activity.photoablumlib.PhotoSelectorAdapter
import com.ellano.qrcodeapp.dialog.ActionCodePopWindowUtil
import com.ellano.qrcodeapp.dialog.DateSelectDialogUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.util.Date

/** The live-code (vip) screens' own pieces: the album grid, the code-kind popup and the date dialog. */
@RunWith(RobolectricTestRunner::class)
class VipLiveCodeScreensTest {

    /**
     * Builds and sets up a fresh activity per call; the empty content view gives the popup a decor
     * view to anchor to.
     */
    private fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .also { it.setContentView(View(it)) }

    @Test
    fun codeKindPopupReportsTheTappedRow() {
        val activity = activity()
        var chosen = -1
        ActionCodePopWindowUtil.showPop(activity, activity.window.decorView) { chosen = it }
        val rv = shadowOf(ApplicationProvider.getApplicationContext<Application>()).latestPopupWindow.contentView
            .findViewById<RecyclerView>(R.id.rv_action_qrcode)!!
        // The popup is never drawn, so the RecyclerView is measured and laid out by hand at 400 px
        // wide and at most 2000 tall; only then does it have child views to click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 400, rv.measuredHeight)
        // Six rows are expected; tapping row 4 must hand 4, its position, to the callback.
        assertEquals(6, rv.childCount)
        rv.getChildAt(4).performClick()
        // 4 is 视频活码 in the popup's list
        assertEquals(4, chosen)
    }

    @Test
    fun dateDialogReportsTheMonthCountedFromOne() {
        var picked = ""
        val dialog = DateSelectDialogUtil()
        dialog.setDateSelectListener { year, month, day -> picked = "$year-$month-$day" }
        dialog.showPickTimeDialog(WeakReference(activity()))
        // Date(124, 2, 5) is year 1900 + 124 = 2024, zero-based month 2 (March), day 5; the
        // listener must report 2024-3-5, with the month counted from one.
        dialog.setDefaultDate(Date(124, 2, 5))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_date_select_sure_tv)!!.performClick()
        assertEquals("2024-3-5", picked)
    }

    @Test
    fun albumTapOnAPhotoChecksItAndAsksToShowIt() {
        val activity = activity()
        val dir = ImageDir("/sdcard/DCIM").apply { dirName = "DCIM"; addFile("/sdcard/DCIM/a.jpg"); addFile("/sdcard/DCIM/b.jpg") }
        val adapter = PhotoSelectorAdapter(activity, dir, 2)
        val events = mutableListOf<String>()
        adapter.setOnItemCheckdedChangedListener(object : PhotoSelectorAdapter.onItemCheckedChangedListener {
            override fun onItemCheckChanged(button: android.widget.CompoundButton, isChecked: Boolean, dir: ImageDir, imagePath: String) {
                events += "check $isChecked $imagePath"
            }

            override fun onShowPicture(imagePath: String) {
                events += "show $imagePath"
            }
        })
        // The grid has one cell per file added to dir, so two files give a count of 2.
        assertEquals(2, adapter.count)
        val cell = adapter.getView(1, null, FrameLayout(activity))
        // Cell 1 is b.jpg and starts unchecked.
        assertEquals(false, cell.findViewById<CheckBox>(R.id.ch_photo_select)!!.isChecked)
        // Tapping the picture area checks the box and then asks to show the same photo, in that
        // order.
        cell.findViewById<View>(R.id.img_video)!!.performClick()
        assertEquals(listOf("check true /sdcard/DCIM/b.jpg", "show /sdcard/DCIM/b.jpg"), events)
    }
}
