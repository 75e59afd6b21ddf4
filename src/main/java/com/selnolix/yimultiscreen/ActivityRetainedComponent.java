package com.selnolix.yimultiscreen;

import factories.DefaultRetainedScope;
import inject.InstanceProvider;
import retention.RetainedScope;
import scoping.CachingProvider;

public final class ActivityRetainedComponent extends ActivityRetainedBase {
  public final ActivityRetainedComponent self = this;
  public final AppComponent app;
  public InstanceProvider<RetainedScope> retainedScopeProvider;

  public ActivityRetainedComponent(AppComponent app) {
    this.app = app;
    // The raw provider builds a new DefaultRetainedScope on every get(). b() always goes through
    // this wrapper.
    retainedScopeProvider = CachingProvider.wrap(new RetainedScopeProvider<>());
  }

  @Override
  public final ComponentBundle a() {
    // A new bundle is returned per call, carrying this component and app.
    return new ComponentBundle(app, self);
  }

  @Override
  public final RetainedScope b() {
    return retainedScopeProvider.get();
  }

  public static final class RetainedScopeProvider<T> implements InstanceProvider<T> {
    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
      // The unchecked cast holds only while T is RetainedScope.
      return (T) new DefaultRetainedScope();
    }
  }
}
