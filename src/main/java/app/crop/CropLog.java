/*
 * Logging entry points for the crop code; both methods take their arguments and do nothing with
 * them.
 */
package app.crop;

@SuppressWarnings("unused")
public class CropLog {
    /**
     * Tag constant for crop log lines; neither method here reads it.
     */
    public static final String TAG = "android-crop";

    // logging is disabled
    public static void logDebug(String message) {
    }

    public static void logError(String message, Throwable throwable) {
    }
}
