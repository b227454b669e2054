package settings;

import java.util.ArrayList;

import androidx.annotation.NonNull;
import app.storage3.UserSettings;
import app.storage3.BriroMexEntry;

/**
 * Holds BriroMexEntry items and the current UserSettings; add and remove need non-null entries.
 */
public interface SettingsStore {

    void add(@NonNull BriroMexEntry entry);

    void clear();

    boolean isEmpty();

    void remove(@NonNull BriroMexEntry entry);

    void setEnabled(boolean value);

    @NonNull
    UserSettings getCurrent();

    @NonNull
    ArrayList<BriroMexEntry> getItems();
}
