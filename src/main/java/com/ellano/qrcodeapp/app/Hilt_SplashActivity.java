/*
 * Base for SplashActivity that links it to Hilt's activity component. It works like the
 * MainActivity base: either constructor registers a context listener that injects once through
 * SplashActivityInjector. The component manager is created lazily with double-checked locking. The
 * SavedStateHandleHolder is fetched after super.onCreate and cleared after super.onDestroy. It
 * extends AppCompatActivity directly and adds a constructor that passes a layout resource id to
 * the superclass.
 */
package com.ellano.qrcodeapp.app;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SplashActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile for the unlocked first read in componentManager(). It is assigned only inside componentLock.
   */
  public volatile ActivityComponentManager componentManager;

  /**
   * Lock for the one-time creation of componentManager inside componentManager().
   */
  public final Object componentLock = new Object();

  /**
   * Flipped before injection, so later calls to injectSplashActivity() do nothing.
   */
  public boolean injected = false;

  public SavedStateHandleHolder savedStateHolder;

  public Hilt_SplashActivity() {
    super();
    addContextListener();
  }

  /**
   * Use this constructor to set the content view that will be inflated and used by this
   * activity during onCreate().
   */
  public Hilt_SplashActivity(int contentLayoutId) {
    super(contentLayoutId);
    // Both constructors register the listener, so injection happens whichever one a subclass uses.
    addContextListener();
  }

  private void addContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectSplashActivity();
      }
    });
  }

  /**
   * Runs only when the Application implements GeneratedComponentManager. Otherwise savedStateHolder stays null, which
   * onDestroy tolerates.
   */
  private void initSavedStateHolder() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      } 
    } 
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The first check avoids locking once the manager exists. The second check inside the lock
    // keeps a waiting thread from building a second manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @CallSuper
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must follow super.onCreate; the holder comes from componentManager(), which may be created
    // at this point.
    initSavedStateHolder();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The holder is null when the Application was not a GeneratedComponentManager, so nothing is
    // cleared then.
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    } 
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void injectSplashActivity() {
    if (!injected) {
      // The cast to SplashActivityInjector relies on the activity component, ActivityCImpl,
      // providing injectMembers(SplashActivity).
      injected = true;
      ((SplashActivityInjector) generatedComponent()).injectMembers((SplashActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
