/*
 * Builds the activity component lazily, with locking, the first time get() is called. A flag keeps
 * the injection through RemoteInjector to a single run. The view-model factory wraps the
 * superclass default.
 */
package com.selnolix.yimultiscreen.remote;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import provider.ValueProvider;

/**
 * Base for RemoteActivity (Hilt's generated base for an @AndroidEntryPoint activity): injects it
 * once a context is available and hands its view models the app's factory.
 */
public abstract class Hilt_RemoteActivity extends ComponentActivity implements ValueProvider {
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_RemoteActivity() {
    // The injected flag limits injection to one run even if this listener is invoked more than
    // once.
    addOnContextAvailableListener(context -> {
      if (!injected) {
        injected = true;
        ((RemoteInjector) get()).injectRemoteActivity();
      }
    });
  }

  @Override
  public final Object get() {
    // Double-checked locking: the volatile field lets the outer check skip the lock once it is
    // set, and the inner check stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
