/*
 * Builds retained components for the application component; each build call returns a new
 * ActivityRetainedComponent sharing the same AppComponent.
 */
package com.selnolix.yimultiscreen;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

public final class AppComponentHolder implements ActivityRetainedComponentBuilder {
  public final AppComponent app;
  
  public AppComponentHolder(AppComponent app) {
    this.app = app;
  }

  @Override
  public ActivityRetainedComponent build() {
    return new ActivityRetainedComponent(app);
  }
}
