/*
 * Opens the pick-picture dialog inside a bare AppCompatActivity and checks which activity each
 * choice starts, and with which request code. The first two tests grant permissions on the
 * application shadow before tapping, so the gallery or camera opens at once. The third grants
 * nothing, so the explanation dialog and the system permission request come first. The camera test
 * then calls PictureManager's camera handler itself to see the crop intent it starts. tearDown
 * dismisses the dialog after every test, so tap never reaches a dialog left over from an earlier
 * test.
 */
package com.ellano.qrcodeapp.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.activity.photoablumlib.PhotoSelectorActivity
import com.ellano.qrcodeapp.utils.PictureManager
import com.yalantis.ucrop.UCrop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference

/** The pick-picture sheet of the beautify screen: where the gallery and camera answers come back. */
@RunWith(RobolectricTestRunner::class)
class PickPictureDialogTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * activity; setup() drives it through create, start and resume.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun tearDown() = PickPictureDialogUtils.dismissDialog()

    private fun tap(id: Int) {
        // Looks only in the dialog shown last. That is why, after the explanation dialog opens,
        // tap would hit it rather than the sheet. The !! fails the test if that dialog has no view
        // with this id.
        ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()
    }

    /**
     * Grants on the application's shadow, so permission checks made through the app context report
     * these as granted.
     */
    private fun grant(vararg permissions: String) =
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(*permissions)

    @Test
    fun backgroundGalleryPickAnswersAtTheGalleryCodeNotTheCropCode() {
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        PickPictureDialogUtils.showPickPictureDialog(WeakReference<Activity>(activity), true)
        tap(R.id.tv_xiangce)

        // Takes the oldest queued start-for-result intent and removes it; a null here would fail
        // the test at started.intent.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PhotoSelectorActivity::class.java.name, started.intent.component!!.className)
        // 4: the album lists jpeg/png/gif
        assertEquals(4, started.intent.getIntExtra("type", 0))
        // 4 would land in the screen's crop-result branch
        assertEquals(2, started.requestCode)
    }

    @Test
    fun cameraPhotoIsCroppedSquare() {
        grant(Manifest.permission.CAMERA)
        PickPictureDialogUtils.showPickPictureDialog(WeakReference<Activity>(activity), false)
        tap(R.id.tv_paizhao)

        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(3, camera.requestCode)
        val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        assertNotNull(photo)

        PictureManager.getInstance(WeakReference<Activity>(activity)).handlePaizhaoResult(null)
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(4, crop.requestCode)
        assertEquals(photo, crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        // X divided by Y must be 1. A missing extra reads as 0f, and 0f/0f is NaN, which fails the
        // check.
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f))
    }

    @Test
    fun galleryOpensOnceWhenTheThreeMediaPermissionsAskedForAreGranted() {
        PickPictureDialogUtils.showPickPictureDialog(WeakReference<Activity>(activity), false)
        tap(R.id.tv_xiangce)
        // the explanation comes first, then the system asks for the three
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancellation_agree)!!.performClick()
        // The permission request itself arrives as a started-for-result intent, and its result is
        // delivered through receiveResult below.
        val ask = shadowOf(activity).nextStartedActivityForResult
        val media = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
        grant(*media)
        // IntArray(3) holds three zeros, and 0 is PackageManager.PERMISSION_GRANTED, so all three
        // permissions come back granted.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", media)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(media.size)))

        // generateSequence stops at the first null, so this drains every intent still queued.
        // Expecting a one-element list makes a gallery opened twice fail the test.
        val opened = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent.component?.className }.toList()
        assertEquals(listOf(PhotoSelectorActivity::class.java.name), opened)
    }
}
