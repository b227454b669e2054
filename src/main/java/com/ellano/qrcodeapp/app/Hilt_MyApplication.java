/*
 * Base for MyApplication that owns the application's root Hilt component. An
 * ApplicationComponentManager is created along with the object, and its supplier builds
 * DaggerAppComponent when asked. onCreate injects the application once, before super.onCreate.
 * generatedComponent() then serves the root component to activity component managers and other
 * callers.
 */
package com.ellano.qrcodeapp.app;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MyApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Final, so componentManager() returns the same holder for the application's whole life. The supplier builds a
   * new DaggerAppComponent each time it is called.
   */
  public final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder()
              .setApplicationContextModule(new ApplicationContextModule(Hilt_MyApplication.this))
              .build();
        }
      });

  /**
   * Set before injection so a repeated injectApplication() call does nothing.
   */
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  public void injectApplication() {
    if (!injected) {
      injected = true;
      ((MyApplicationComponent) generatedComponent()).injectMyApplication((MyApplication) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so a subclass's code that follows its own
    // super.onCreate() call already sees injected members.
    injectApplication();
    super.onCreate();
  }
}
