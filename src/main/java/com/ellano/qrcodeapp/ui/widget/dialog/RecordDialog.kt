/*
 * Shows a bottom sheet that records voice with VoiceRecorder and passes the finished recording's
 * Uri to onRecorded. One remembered flag, recording, switches the sheet between start and cancel
 * options and a stop option, and it also blocks dismissal while recording. Starting first checks
 * microphone permission, and if it is missing a permission request starts recording once the user
 * grants it. Leaving the composition stops any recording that is still running.
 */
package com.ellano.qrcodeapp.ui.widget.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.ellano.qrcodeapp.ui.widget.showToast
import com.ellano.qrcodeapp.utils.VoiceRecorder

/** 录音：开始录音、结束后把录音文件交给 onRecorded；录音须有麦克风权限。 */
@Composable
fun RecordDialog(visible: Boolean, onDismiss: () -> Unit, onRecorded: (Uri) -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Remembered so that one recorder lives across recompositions; the start and stop calls and
    // the dispose step all use this same instance.
    val recorder = remember { VoiceRecorder(context) }
    var recording by remember { mutableStateOf(false) }
    DisposableEffect(recorder) {
        onDispose {
            // Runs when the sheet leaves composition mid-recording, which releases the recorder;
            // runCatching keeps a failing stop from throwing during disposal, and the resulting
            // Uri is dropped.
            if (recording) {
                recording = false
                runCatching { recorder.stopRecording() }
            }
        }
    }
    // Reached only when permission was missing at tap time; a grant starts recording right away,
    // so the user does not need to tap again.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            recorder.startRecording()
            recording = true
        } else {
            showToast(context, "需要麦克风权限才能录音，请到设置中开启")
        }
    }
    // While recording, outside taps and back do nothing, so the only way out is the stop option.
    LiveCodeSheet(visible, { if (!recording) onDismiss() }, modifier) {
        if (!recording) {
            SheetOption("开始录音") {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    recorder.startRecording()
                    recording = true
                } else {
                    permission.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
            SheetOption("取消", onDismiss)
        } else {
            SheetOption("结束录音") {
                // The flag is cleared before stopping, so the sheet returns to the start options
                // even when stopRecording yields null and onRecorded is never called; the sheet
                // itself stays open unless the caller changes visible.
                recording = false
                recorder.stopRecording()?.let(onRecorded)
            }
        }
    }
}
