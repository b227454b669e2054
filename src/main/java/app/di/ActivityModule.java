/*
 * Supplies activity-scoped bindings. The current Activity serves as the activity-qualified
 * Context, and that same Activity is offered as a FragmentActivity.
 */
package app.di;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
@Module
public abstract class ActivityModule {
    @dagger.Binds
    @dagger.hilt.android.qualifiers.ActivityContext
    public abstract Context provideContext(Activity activity);

    @Provides
    @Reusable
    public static FragmentActivity provideFragmentActivity(Activity activity) {
        // The cast succeeds only for FragmentActivity subclasses. Any other activity is reported
        // as an IllegalStateException that names the activity and keeps the cast failure as its
        // cause.
        try {
            return (FragmentActivity) activity;
        } catch (ClassCastException e) {
            throw new IllegalStateException("Expected activity to be a FragmentActivity: " + activity, e);
        }
    }
}
