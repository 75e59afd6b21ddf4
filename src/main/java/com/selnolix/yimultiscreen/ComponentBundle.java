package com.selnolix.yimultiscreen;

/**
 * Pairs the application and retained components so they travel together.
 */
public final class ComponentBundle {
  public final AppComponent app;
  public final ActivityRetainedComponent retained;
  
  
  public ComponentBundle(AppComponent app, ActivityRetainedComponent retained) {
    this.app = app;
    this.retained = retained;
  }
}
