/*
 * Declares a settings contract made of setters for text, flags, level, visibility, theme and
 * listener, plus matching queries, with nullability marked per member. getAuthor and
 * getDescription may return null, while the other object getters must not.
 */
package settings;

import java.util.Locale;

import od.NonNull;
import od.Nullable;

public interface Preferences {

    void setAuthor(@NonNull String value);

    /**
     * The parameter type is Source, while setSource takes a Category; getCategory returns Category
     * and getEntry returns Source.
     */
    void setCategory(@Nullable Source category);

    void setCompact(boolean value);

    void setDescription(@NonNull String value);

    void setEnabled(boolean value);

    void setFlag(int flag, boolean value);

    void setLevel(int value);

    void setLink(@NonNull String value);

    void setListener(@Nullable Listener listener);

    void setSource(@Nullable Category category);

    void setSubtitle(@NonNull String value);

    void setTheme(@Nullable Theme theme);

    void setTitle(@NonNull String value);

    void setVisible(boolean value);

    int getCount();

    boolean hasFlag(int flag);

    boolean isEnabled();

    boolean isLoaded();

    boolean isReady();

    @NonNull
    Category getCategory();

    @Nullable
    String getAuthor();

    @NonNull
    Source getEntry();

    @Nullable
    String getDescription();

    @NonNull
    Listener getListener();

    @NonNull
    String getLabel();

    @NonNull
    String getLink();

    @NonNull
    Locale getLocale();

    @NonNull
    String getTitle();

    @NonNull
    Theme getTheme();
}
