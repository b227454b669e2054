package com.ellano.qrcodeapp.app;

/**
 * Entry point of the activity component that injects members into {@link SplashActivity}.
 */
@n8.a_2(topLevelClass = SplashActivity.class)
@p8.e
@z7.e(b8.a_2.class)
public interface SplashActivityInjector {
  /** Injects members into SplashActivity. */
  void inject(SplashActivity splashActivity);
}
