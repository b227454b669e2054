package app.di;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import x7.h_2;
import x7.i_2;
import x7.j_2;

@z7.e(b8.a_2.class)
@h_2
public abstract class ActivityModule {
    @x7.a_2
    @l8.a_2
    public abstract Context provideContext(Activity activity);

    @i_2
    @j_2
    public static FragmentActivity provideFragmentActivity(Activity activity) {
        // The cast requires the activity to be a FragmentActivity. A failed cast is rethrown as
        // IllegalStateException that names the activity.
        try {
            return (FragmentActivity) activity;
        } catch (ClassCastException e) {
            throw new IllegalStateException("Expected activity to be a FragmentActivity: " + activity, e);
        }
    }
}
