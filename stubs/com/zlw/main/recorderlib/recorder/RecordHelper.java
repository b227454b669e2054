/*
 * Stand-in for ZlwAudioRecorder (com.github.zhaolewei, not served): the recorder states.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    /** IDLE before the first recording; RECORDING; STOP while the file is closed; FINISH once the file is ready. */
    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }
}
