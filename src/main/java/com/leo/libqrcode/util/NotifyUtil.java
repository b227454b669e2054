/*
 * A process-wide singleton, built lazily from the context held by ContextHelper, that plays a
 * short beep and vibrates on request. Each effect is switched on or off separately per call, and
 * the tone generator made on the first beep is reused after that.
 */
package com.leo.libqrcode.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import app.context.ContextHelper;

/**
 * 扫码成功提示：提示音和振动
 */
public class NotifyUtil {

    private static final int BEEP_MS = 150;
    private static final long VIBRATE_MS = 200L;

    private static NotifyUtil instance;

    private final Context context;
    private ToneGenerator toneGenerator;

    private NotifyUtil(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so two threads cannot each build an instance.
     */
    public static synchronized NotifyUtil getInstance() {
        if (instance == null) {
            instance = new NotifyUtil(ContextHelper.context);
        }
        return instance;
    }

    public void playBeepSoundAndVibrate(boolean sound, boolean vibrate) {
        if (sound) {
            if (toneGenerator == null) {
                // Plays on the music stream at half of maximum volume; the generator is made only
                // when sound is first asked for.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates once for VIBRATE_MS; the platform requires the VIBRATE permission for this
            // call.
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
