package com.ellano.qrcodeapp.app;

/**
 * Entry point of the activity component that injects members into {@link SplashActivity}.
 */
@dagger.hilt.codegen.OriginatingElement(topLevelClass = SplashActivity.class)
@dagger.hilt.internal.GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface SplashActivityInjector {
  /** Injects members into SplashActivity. */
  void injectMembers(SplashActivity splashActivity);
}
