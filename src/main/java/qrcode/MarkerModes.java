package qrcode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How the overlay image is prepared before it is drawn in the center of the QR code.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MarkerModes {
    int MODE_PLAIN = 0;
    int MODE_SCALED = 1;
    int MODE_CIRCLE = 2;
}
