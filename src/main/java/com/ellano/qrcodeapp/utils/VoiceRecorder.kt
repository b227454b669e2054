/*
 * Records microphone audio as AAC in an MPEG-4 temp file in the cache directory and exposes it as
 * a content Uri through FileProvider under the authority package name plus .provider.
 * startRecording creates the file and starts the recorder, and stopRecording ends it. The file
 * reference outlives the stop, so getFileUri keeps returning it until the next start.
 */
package com.ellano.qrcodeapp.utils

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class VoiceRecorder(private val context: Context) {

    private var recorder: MediaRecorder? = null
    private var tempFile: File? = null

    fun startRecording(): Uri? {
        val file = File.createTempFile("record_", ".m4a", context.cacheDir)
        tempFile = file
        val rec = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.absolutePath)
            prepare()
            start()
        }
        recorder = rec
        return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    }

    fun stopRecording(): Uri? {
        try {
            // The finally block releases the recorder and clears the field even when stop throws.
            recorder?.stop()
        } finally {
            recorder?.release()
            recorder = null
        }
        return tempFile?.let {
            FileProvider.getUriForFile(context, "${context.packageName}.provider", it)
        }
    }

    fun getFileUri(): Uri? = tempFile?.let {
        FileProvider.getUriForFile(context, "${context.packageName}.provider", it)
    }
}
