package com.selnolix.yimultiscreen;

import android.app.Application;

import androidx.annotation.CallSuper;

import provider.ValueProvider;

public abstract class HiltApplicationBase extends Application implements ValueProvider {
  public boolean injected = false;
  public final dagger.hilt.android.internal.managers.d_2 componentManager =
      new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.e_2() {});

  @Override
  public final Object get() {
    // Returns the application component, as held by the component manager.
    return componentManager.a();
  }

  @Override
  @CallSuper
  public void onCreate() {
    // The flag makes repeated onCreate calls inject only once.
    if (!injected) {
      injected = true;
      ((AppInjector) get()).injectApplication((YiApplication) this);
    }
    // Runs after injection, so injected fields are already set for the platform's onCreate work.
    super.onCreate();
  }
}
