/*
 * Converts legacy AudioManager stream constants into AudioAttributes content-type and usage values
 * on Lollipop and later. The two methods are independent switches over the same stream constants.
 * The class holds no fields, so the one shared INSTANCE serves every caller without setup or call
 * order.
 */
package app.audio;

import static android.media.AudioAttributes.CONTENT_TYPE_MUSIC;
import static android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION;
import static android.media.AudioAttributes.CONTENT_TYPE_SPEECH;
import static android.media.AudioAttributes.USAGE_ALARM;
import static android.media.AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY;
import static android.media.AudioAttributes.USAGE_MEDIA;
import static android.media.AudioAttributes.USAGE_NOTIFICATION;
import static android.media.AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
import static android.media.AudioAttributes.USAGE_UNKNOWN;
import static android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION;
import static android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING;
import static android.media.AudioManager.STREAM_ACCESSIBILITY;
import static android.media.AudioManager.STREAM_ALARM;
import static android.media.AudioManager.STREAM_DTMF;
import static android.media.AudioManager.STREAM_MUSIC;
import static android.media.AudioManager.STREAM_NOTIFICATION;
import static android.media.AudioManager.STREAM_RING;
import static android.media.AudioManager.STREAM_SYSTEM;
import static android.media.AudioManager.STREAM_VOICE_CALL;

import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

public final class StreamMapper {

    /**
     * Shared instance; with no state to keep, a single object is enough for all callers.
     */
    public static final StreamMapper INSTANCE = new StreamMapper();

    /**
     * Maps a stream to the kind of sound it carries. Voice call and accessibility give speech;
     * system, DTMF, ring, alarm and notification give sonification; music gives music.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int toContentType(int stream) {
        final int contentType;
        // Example: STREAM_ALARM falls into the ring/alarm/notification group and yields
        // CONTENT_TYPE_SONIFICATION.
        switch (stream) {
            case STREAM_VOICE_CALL:
                contentType = CONTENT_TYPE_SPEECH;
                break;
            case STREAM_SYSTEM:
            case STREAM_DTMF:
                contentType = CONTENT_TYPE_SONIFICATION;
                break;
            case STREAM_RING:
            case STREAM_ALARM:
            case STREAM_NOTIFICATION:
                contentType = CONTENT_TYPE_SONIFICATION;
                break;
            case STREAM_MUSIC:
                contentType = CONTENT_TYPE_MUSIC;
                break;
            case STREAM_ACCESSIBILITY:
                contentType = CONTENT_TYPE_SPEECH;
                break;
            default:
                // the result of the log call is returned as is
                contentType = Log.e("AudioAttr", "Invalid stream type " + stream + " for AudioAttributes");
        }
        return contentType;
    }

    /**
     * Maps a stream to how its sound is used. Unlike toContentType, STREAM_SYSTEM has no case
     * here, so it falls to USAGE_UNKNOWN along with any unrecognized value, and nothing is logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int toUsage(int stream) {
        final int usage;
        switch (stream) {
            case STREAM_VOICE_CALL:
                usage = USAGE_VOICE_COMMUNICATION;
                break;
            // Ring is reported as a notification ringtone, not as a plain notification.
            case STREAM_RING:
                usage = USAGE_NOTIFICATION_RINGTONE;
                break;
            case STREAM_MUSIC:
                usage = USAGE_MEDIA;
                break;
            case STREAM_ALARM:
                usage = USAGE_ALARM;
                break;
            case STREAM_NOTIFICATION:
                usage = USAGE_NOTIFICATION;
                break;
            // Dial tones belong to call signalling, so DTMF pairs with the voice-communication
            // signalling usage.
            case STREAM_DTMF:
                usage = USAGE_VOICE_COMMUNICATION_SIGNALLING;
                break;
            case STREAM_ACCESSIBILITY:
                usage = USAGE_ASSISTANCE_ACCESSIBILITY;
                break;
            default:
                usage = USAGE_UNKNOWN;
        }
        return usage;
    }

}
