/*
 * Base for MainActivity that connects it to Hilt's activity component. The constructor registers a
 * context-available listener that injects the activity once. The component manager is created
 * lazily under double-checked locking. onCreate fetches the SavedStateHandleHolder after
 * super.onCreate, and onDestroy clears it. The default ViewModel factory is wrapped by Hilt's, so
 * Hilt ViewModels resolve through this activity's component.
 */
package com.ellano.qrcodeapp.app;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import com.ellano.qrcodeapp.ui.base.BaseActivity;

public abstract class Hilt_MainActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that a thread reading it outside componentLock in componentManager() sees a fully constructed
   * instance.
   */
  public volatile ActivityComponentManager componentManager;

  /**
   * Guards the first creation of componentManager, so two threads racing in componentManager()
   * build only one manager.
   */
  public final Object componentLock = new Object();

  /**
   * Set before the inject call, so a repeated call returns at once.
   */
  public boolean injected = false;

  public SavedStateHandleHolder savedStateHolder;

  public Hilt_MainActivity() {
    super();
    // Registered in the constructor so injection runs as soon as a context exists, before the
    // subclass's onCreate body.
    addContextListener();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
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

  @Override
  public final ActivityComponentManager componentManager() {
    // The unlocked check skips synchronization once the manager exists. The second check inside
    // the lock stops a thread that waited from replacing a manager another thread just created.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Runs only when the Application implements GeneratedComponentManager. Otherwise savedStateHolder stays null, and
   * onDestroy checks for that.
   */
  public final void initSavedStateHolder() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHolder = componentManager().getSavedStateHandleHolder();
      if (savedStateHolder.isInvalid()) {
        savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
      } 
    } 
  }

  public void injectMainActivity() {
    if (!injected) {
      injected = true;
      ((MainActivityComponent) generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, which may be the first call of componentManager() and create the
    // manager.
    initSavedStateHolder();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    } 
  }
}
