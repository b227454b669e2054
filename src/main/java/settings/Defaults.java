/*
 * Declares one shared instance and -1 as the invalid id value.
 */
package settings;

import androidx.annotation.NonNull;

public final class Defaults {

    @NonNull
    public static final Defaults INSTANCE = new Defaults();
    public static final int INVALID_ID = -1;
}
