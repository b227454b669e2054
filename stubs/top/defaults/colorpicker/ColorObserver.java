/*
 * Stand-in for the colorpicker library (top.defaults.colorpicker, not served): receives every
 * colour the picker settles on.
 */
package top.defaults.colorpicker;

public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
