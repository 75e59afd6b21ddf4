/*
 * Builder that Hilt calls to create an activity component: activity records the activity and
 * returns this builder for chaining, and build returns a new ActivityInjector made from the stored
 * application and retained components.
 */
package com.selnolix.yimultiscreen;

import android.app.Activity;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

public final class ComponentBundle implements ActivityComponentBuilder {
  public final AppComponent app;
  public final ActivityRetainedComponent retained;
  
  
  public ComponentBundle(AppComponent app, ActivityRetainedComponent retained) {
    this.app = app;
    this.retained = retained;
  }

  public Activity activity;

  @Override
  public ComponentBundle activity(Activity activity) {
    this.activity = activity;
    return this;
  }

  @Override
  public ActivityInjector build() {
    return new ActivityInjector(app, retained);
  }
}
