/*
 * Stand-in for ZlwAudioRecorder (com.github.zhaolewei, not served): the record format choice.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {

    /**
     * The library encodes MP3 itself; android.media has no MP3 encoder, so for MP3 the stand-in
     * records AAC audio in an MPEG-4 (.m4a) file, which MediaPlayer plays and the server stores alike.
     */
    public enum RecordFormat {
        MP3(".m4a");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
