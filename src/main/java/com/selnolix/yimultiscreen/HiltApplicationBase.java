/*
 * Gives the application a lazily built application component and injects the application into it
 * once, before the platform's own onCreate work runs.
 */
package com.selnolix.yimultiscreen;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import provider.ValueProvider;

public abstract class HiltApplicationBase extends Application implements ValueProvider {
  public boolean injected = false;
  /**
   * The supplier runs when generatedComponent first needs a component; the manager keeps that
   * AppComponent, so get returns the same one afterwards.
   */
  public final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return new AppComponent((YiApplication) HiltApplicationBase.this);
        }
      });

  @Override
  public final Object get() {
    return componentManager.generatedComponent();
  }

  @Override
  @CallSuper
  public void onCreate() {
    if (!injected) {
      injected = true;
      ((AppInjector) get()).injectApplication((YiApplication) this);
    }
    super.onCreate();
  }
}
