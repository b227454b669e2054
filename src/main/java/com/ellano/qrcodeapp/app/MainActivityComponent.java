/*
 * Activity-scope entry point through which Hilt_MainActivity injects MainActivity; ActivityCImpl
 * overrides its method.
 */
package com.ellano.qrcodeapp.app;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = MainActivity.class
)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn({dagger.hilt.android.components.ActivityComponent.class})
public interface MainActivityComponent {
  void injectMainActivity(MainActivity mainActivity);
}
