/*
 * Base activity that creates its component manager on the first get() call and returns the
 * generated component from it. It also wraps the FragmentActivity default ViewModel factory with
 * the activity factory from DefaultViewModelFactories. The constructor registers a
 * ContextAvailableListener that is given this activity.
 */
package com.selnolix.yimultiscreen;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import provider.ValueProvider;

public abstract class Hilt_MainActivity extends FragmentActivity implements ValueProvider {
  /**
   * volatile so the unlocked null check in get sees a manager fully constructed by another thread.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentLock = new Object();

  public boolean injected = false;

  public Hilt_MainActivity() {
    addOnContextAvailableListener(new ContextAvailableListener(this));
  }

  @Override
  public final Object get() {
    // Lazily create the component manager once, guarded by double-checked locking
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
