/*
 * Stand-in for ZlwAudioRecorder (com.github.zhaolewei, not served): listener called on the main thread.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    /** soundSize: loudness in dB, 0 (silence) to about 90 */
    void onSoundSize(int soundSize);
}
