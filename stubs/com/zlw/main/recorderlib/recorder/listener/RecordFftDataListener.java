/*
 * Stand-in for ZlwAudioRecorder (com.github.zhaolewei, not served): listener for the spectrum of
 * the recorded sound. The stand-in records through MediaRecorder, which gives no samples to
 * analyse, so it never calls this listener.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
