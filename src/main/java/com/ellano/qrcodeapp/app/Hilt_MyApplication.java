package com.ellano.qrcodeapp.app;

import android.app.Application;

import androidx.annotation.CallSuper;

/**
 * Base class for MyApplication. It owns the singleton component holder for the process.
 */
public abstract class Hilt_MyApplication extends Application implements p8.d {
  /**
   * Final, so c() returns the same holder for the application's whole life. The supplier builds a
   * new DaggerAppComponent each time it is called.
   */
  public final h8.d componentManager =
      new h8.d(new h8.f_2() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder()
              .setApplicationContextModule(new j8.c(Hilt_MyApplication.this))
              .build();
        }
      });

  public boolean injected = false;

  @Override
  public final Object a() {
    return c().a();
  }

  @Override
  public final h8.d c() {
    return componentManager;
  }

  public void injectApplication() {
    if (!injected) {
      injected = true;
      ((MyApplicationComponent) a()).injectMyApplication((MyApplication) p8.i_2.a(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected fields are ready for any onCreate logic.
    injectApplication();
    super.onCreate();
  }
}
