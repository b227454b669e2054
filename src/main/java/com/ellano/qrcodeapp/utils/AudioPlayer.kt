/*
 * Holds at most one MediaPlayer: play stops and releases any previous player, then prepares and
 * starts a new one, and the field is nulled on stop or on completion, so pause, resume and
 * isPlaying do nothing once playback has ended.
 */
package com.ellano.qrcodeapp.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

class AudioPlayer(private val context: Context) {
    private var player: MediaPlayer? = null

    fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    fun pause() {
        player?.takeIf {
            it.isPlaying
        }?.pause()
    }

    fun resume() {
        player?.takeIf {
           !it.isPlaying
        }?.start()
    }

    fun play(uri: Uri, onCompleted: (() -> Unit)? = null) {
        stop()
        player = MediaPlayer().also { mediaPlayer ->
            mediaPlayer.setDataSource(context, uri)
            // The callback runs before release, and nulling the field keeps a later stop from
            // touching a released player.
            mediaPlayer.setOnCompletionListener {
                onCompleted?.invoke()
                mediaPlayer.release()
                player = null
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
        }
    }

    fun stop() {
        player?.apply {
            stop()
            release()
        }
        player = null
    }

}
