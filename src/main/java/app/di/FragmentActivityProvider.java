package app.di;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import c9.h_2;
import c9.s_2;
import c9.w_2;
import c9.x_2;

import javax.inject.Provider;

/**
 * The factory builds a FragmentActivity from the supplied Activity.
 */
@c9.e
@w_2
@x_2("dagger.Reusable")
public final class FragmentActivityProvider implements h_2<FragmentActivity> {
  public final Provider<Activity> activityProvider;

  public FragmentActivityProvider(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public FragmentActivity get() {
    // The activity is read from activityProvider on every get, so nothing is cached here.
    return provideFragmentActivity(activityProvider.get());
  }

  public static FragmentActivityProvider create(Provider<Activity> activityProvider) {
    return new FragmentActivityProvider(activityProvider);
  }

  /**
   * Delegates to ActivityModule. It throws IllegalStateException when the activity is not a
   * FragmentActivity.
   */
  public static FragmentActivity provideFragmentActivity(Activity activity) {
    return s_2.f(ActivityModule.provideFragmentActivity(activity));
  }
}
