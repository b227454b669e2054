/*
 * Covers AudioRecodeActivity, VideoTrimmerActivity and PhotoSelectorActivity, each launched for a
 * result and checked by what it returns or refuses. The recorder test grants RECORD_AUDIO first;
 * the trimmer tests register a duration with ShadowMediaMetadataRetriever for the file's path
 * before launch; the album test installs MediaProvider under MediaStore.AUTHORITY with a prepared
 * cursor before the album screen queries it. Test files are written under the app's cache
 * directory so every path a test hands over exists on disk.
 */
package com.ellano.qrcodeapp.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.photoablumlib.PhotoSelectorActivity
import com.ellano.qrcodeapp.activity.vip.activity.AudioRecodeActivity
import com.ellano.qrcodeapp.activity.vip.activity.VideoTrimmerActivity
import com.ellano.qrcodeapp.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import android.media.MediaMetadataRetriever

/** The live-code recorder, video trimmer and album screens. */
@RunWith(RobolectricTestRunner::class)
class VipRecordTrimAlbumTest {
    /**
     * The application context; its cacheDir holds the test files and is where the recorder's
     * output must land.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun recordingThenSaveReturnsTheRecordedFile() {
        // The permission is granted on the application shadow before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ActivityScenario.launchActivityForResult(AudioRecodeActivity::class.java).use { scenario ->
            scenario.onActivity { it.findViewById<View>(R.id.switchbtn)!!.performClick() }
            // First switch tap: each pass reads the state label on the main thread until it reads
            // 正在录音.
            waitFor { var s = ""; scenario.onActivity { a -> s = a.findViewById<TextView>(R.id.state)!!.text.toString() }; s == "正在录音" }
            // Second tap stops recording; the save button becomes visible only after that.
            scenario.onActivity { it.findViewById<View>(R.id.switchbtn)!!.performClick() }
            waitFor { var v = false; scenario.onActivity { a -> v = a.findViewById<View>(R.id.tv_save)!!.visibility == View.VISIBLE }; v }
            scenario.onActivity { it.findViewById<View>(R.id.tv_save)!!.performClick() }
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            // The result's data is a file Uri whose path must lie under
            // cacheDir/qrcode_make/record.
            val path = scenario.result.resultData.data!!.path!!
            assertTrue(path, path.startsWith(File(app.cacheDir, "qrcode_make/record").absolutePath))
        }
    }

    /**
     * The trimmer takes the source file path in the video-file-path extra.
     */
    private fun trimmer(path: String) = Intent(app, VideoTrimmerActivity::class.java).putExtra("video-file-path", path)

    @Test
    fun trimmerSelectsTheWholeVideoAndReturnsAClipUnder20M() {
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(1024)) }
        // A 12500 ms duration is registered for this path, so the label reads 00:00 - 00:12 (12.5
        // seconds): 12500 / 1000 = 12.5, shown as 12 whole seconds in mm:ss.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.absolutePath), MediaMetadataRetriever.METADATA_KEY_DURATION, "12500")
        ActivityScenario.launchActivityForResult<VideoTrimmerActivity>(trimmer(video.absolutePath)).use { scenario ->
            scenario.onActivity {
                assertEquals("00:00 - 00:12（12.5秒）", it.findViewById<TextView>(R.id.tv_trim_range)!!.text.toString())
                // onFinishTrim is called directly with the 1 KB source, which is under 20M and
                // comes back unchanged as the result Uri.
                it.onFinishTrim(video.absolutePath)
            }
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertEquals(Uri.fromFile(video), scenario.result.resultData.data)
        }
    }

    @Test
    fun trimmedClipOver20MIsNotReturned() {
        // Moving the channel to 21 MiB and writing one byte gives a file of 21 * 1024 * 1024 + 1
        // bytes without writing the rest, which is over 20M.
        val video = File(app.cacheDir, "long.mp4").apply { outputStream().use { out -> out.channel.position(21L * 1024 * 1024); out.write(1) } }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.absolutePath), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
        ActivityScenario.launch<VideoTrimmerActivity>(trimmer(video.absolutePath)).use { scenario ->
            scenario.onActivity {
                it.onFinishTrim(video.absolutePath)
                // The oversized clip is refused: the activity stays open and the toast text
                // mentions 20M.
                assertFalse(it.isFinishing)
            }
            assertTrue(ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast)!!.text.contains("20M"))
        }
    }

    @Test
    fun albumListsTheFolderAndReturnsThePickedPicture() {
        val dir = File(app.cacheDir, "Pictures").apply { mkdirs() }
        val photos = listOf("a.jpg", "b.png").map { File(dir, it).apply { writeBytes(ByteArray(10)) } }
        val cursor = MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE))
        photos.forEach { cursor.addRow(arrayOf(it.absolutePath, "image/jpeg")) }
        // A third row points at gone.jpg, which is never written, so only two of the three listed
        // files exist.
        cursor.addRow(arrayOf(File(dir, "gone.jpg").absolutePath, "image/jpeg"))
        MediaProvider.cursor = cursor
        // Registers MediaProvider under MediaStore's authority so the album's query reaches the
        // cursor above.
        Robolectric.buildContentProvider(MediaProvider::class.java).create(MediaStore.AUTHORITY)
        ActivityScenario.launchActivityForResult(PhotoSelectorActivity::class.java).use { scenario ->
            waitFor { var n = 0; scenario.onActivity { a -> n = a.findViewById<GridView>(R.id.gv_photos)!!.adapter?.count ?: 0 }; n > 0 }
            scenario.onActivity {
                val grid = it.findViewById<GridView>(R.id.gv_photos)!!
                // the file MediaStore lists but the disk lacks is left out
                assertEquals(2, grid.adapter.count)
                // The title shows the photos' folder name, Pictures.
                assertEquals("Pictures", it.findViewById<TextView>(R.id.tv_top_bar_title)!!.text.toString())
                // Checks cell 1 through its checkbox, then taps next; the assertion below accepts
                // either photo's Uri.
                grid.adapter.getView(1, null, grid).findViewById<View>(R.id.ch_photo_select)!!.performClick()
                it.findViewById<View>(R.id.btn_next)!!.performClick()
            }
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertTrue(photos.map { Uri.fromFile(it) }.contains(scenario.result.resultData.data))
        }
    }

    /** MediaStore on the test device: answers every query with [cursor]. */
    class MediaProvider : ContentProvider() {
        companion object {
            /**
             * Set by the test before the provider is built; every query returns this same object.
             */
            var cursor: Cursor? = null
        }

        override fun onCreate() = true
        /**
         * Ignores uri, projection, selection, arguments and sort and returns the prepared cursor,
         * or null when none is set.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) = cursor
        override fun getType(uri: Uri): String? = null
        /**
         * Nothing is stored: insert returns null, and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
