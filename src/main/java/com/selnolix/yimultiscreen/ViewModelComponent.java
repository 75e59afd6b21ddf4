package com.selnolix.yimultiscreen;

import retention.ViewModelScope;
import viewmodel.ViewModelBuilder;

/**
 * Holds the app and retained components for view model creation. Nothing shown here assigns
 * viewModelScope.
 */
public final class ViewModelComponent implements ViewModelBuilder {
  public ViewModelScope viewModelScope;
  public final AppComponent app;
  public final ActivityRetainedComponent retained;

  public ViewModelComponent(AppComponent app, ActivityRetainedComponent retained) {
    this.app = app;
    this.retained = retained;
  }
}
