/*
 * Represents the component that outlives configuration changes for one activity: it creates
 * activity component builders and supplies one retained lifecycle, made on first request and
 * reused afterwards.
 */
package com.selnolix.yimultiscreen;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class ActivityRetainedComponent extends ActivityRetainedBase {
  public final ActivityRetainedComponent self = this;
  public final AppComponent app;
  public Provider<ActivityRetainedLifecycle> retainedScopeProvider;

  public ActivityRetainedComponent(AppComponent app) {
    this.app = app;
    // DoubleCheck memoizes the provider, so although RetainedScopeProvider makes a new
    // RetainedLifecycleImpl on each get, this component hands out the same one every time.
    retainedScopeProvider = DoubleCheck.provider(new RetainedScopeProvider<>());
  }

  @Override
  public final ComponentBundle activityComponentBuilder() {
    return new ComponentBundle(app, self);
  }

  @Override
  public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return retainedScopeProvider.get();
  }

  public static final class RetainedScopeProvider<T> implements Provider<T> {
    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
      return (T) new RetainedLifecycleImpl();
    }
  }
}
