package com.selnolix.yimultiscreen;

/**
 * Links fragment-level objects to the application component and their activity injector.
 */
public final class FragmentComponentHolder {
  public final ActivityInjector activityInjector;
  
  public final AppComponent app;
  
  public FragmentComponentHolder(AppComponent app, ActivityRetainedComponent retained, ActivityInjector self) {
    this.app = app;
    activityInjector = self;
  }
  
}
