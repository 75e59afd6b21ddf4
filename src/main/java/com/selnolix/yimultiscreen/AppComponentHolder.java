package com.selnolix.yimultiscreen;

/**
 * Wraps only the application component. No retained or activity state is stored.
 */
public final class AppComponentHolder {
  public final AppComponent app;
  
  public AppComponentHolder(AppComponent app) {
    this.app = app;
  }
}
