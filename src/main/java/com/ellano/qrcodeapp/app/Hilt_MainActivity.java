package com.ellano.qrcodeapp.app;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import com.ellano.qrcodeapp.ui.base.BaseActivity;

/**
 * Base class for MainActivity. It creates its component on first use and injects the activity once
 * a Context is attached.
 */
public abstract class Hilt_MainActivity extends BaseActivity implements p8.d {
  /**
   * Volatile so that a thread reading it outside componentLock in c() sees a fully constructed
   * instance.
   */
  public volatile h8.a_2 componentManager;

  public final Object componentLock = new Object();

  /**
   * Set before the inject call, so a second context callback or a direct call does nothing.
   */
  public boolean injected = false;

  public h8.l_2 savedStateHolder;

  public Hilt_MainActivity() {
    super();
    // Registered in the constructor so the listener is in place before the framework attaches the
    // Context. Injection then happens before the subclass's onCreate body runs.
    addContextListener();
  }

  @Override
  public final Object a() {
    return c().a();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final void addContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectMainActivity();
      }
    });
  }

  /**
   * Double-checked locking: only the first caller under componentLock creates the manager. Later
   * calls return the cached instance without locking.
   */
  @Override
  public final h8.a_2 c() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public h8.a_2 createComponentManager() {
    return new h8.a_2(this);
  }

  /**
   * Runs only when the Application implements p8.c. Otherwise savedStateHolder stays null, and
   * onDestroy checks for that.
   */
  public final void initSavedStateHolder() {
    if (getApplication() instanceof p8.c) {
      savedStateHolder = c().e();
      if (savedStateHolder.c()) {
        savedStateHolder.d(getDefaultViewModelCreationExtras());
      } 
    } 
  }

  /**
   * If the inject call throws, it is not retried, because injected is already true.
   */
  public void injectMainActivity() {
    if (!injected) {
      injected = true;
      ((MainActivityComponent) a()).injectMainActivity((MainActivity) p8.i_2.a(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHolder();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when initSavedStateHolder skipped its setup, or when onCreate never completed.
    if (savedStateHolder != null) {
      savedStateHolder.a();
    } 
  }
}
