/*
 * Supplies a FragmentActivity by pulling the current Activity from its provider on each get. It
 * passes that activity through ActivityModule.provideFragmentActivity and then rejects a null
 * result. A non-fragment activity therefore fails with the IllegalStateException thrown by that
 * cast, before the null check runs.
 */
package app.di;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata("dagger.Reusable")
public final class FragmentActivityProvider implements Factory<FragmentActivity> {
  public final Provider<Activity> activityProvider;

  public FragmentActivityProvider(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public FragmentActivity get() {
    // The activity is fetched anew on every call rather than stored, so the result follows
    // whatever the provider returns at that moment.
    return provideFragmentActivity(activityProvider.get());
  }

  public static FragmentActivityProvider create(Provider<Activity> activityProvider) {
    return new FragmentActivityProvider(activityProvider);
  }

  public static FragmentActivity provideFragmentActivity(Activity activity) {
    return Preconditions.checkNotNullFromProvides(ActivityModule.provideFragmentActivity(activity));
  }
}
