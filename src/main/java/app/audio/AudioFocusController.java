/*
 * Contract for audio focus handling: callers read the current focus state, register or remove
 * focus-change listeners, and request focus for a stream with a duration hint.
 */
package app.audio;

import android.media.AudioManager;

import androidx.annotation.Nullable;

public interface AudioFocusController {

    int getFocusState();
    boolean hasAudioFocus();

    void addAudioFocusChangeListener(@Nullable AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener);
    void removeAudioFocusChangeListener(@Nullable AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener);

    int requestAudioFocus(int stream, int durationHint, boolean acceptsDelayedFocusGain, boolean willPauseWhenDucked);

}
