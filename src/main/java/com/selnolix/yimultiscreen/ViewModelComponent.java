/*
 * Builder that Hilt uses for each view-model request: savedStateHandle and viewModelLifecycle
 * store their arguments and return this builder for chaining, and build returns a new
 * ViewModelMapFactory made from the application and retained components.
 */
package com.selnolix.yimultiscreen;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelComponent implements ViewModelComponentBuilder {
  /**
   * Set only by viewModelLifecycle, and stays null until Hilt calls that method.
   */
  public ViewModelLifecycle viewModelScope;
  public final AppComponent app;
  public final ActivityRetainedComponent retained;

  public ViewModelComponent(AppComponent app, ActivityRetainedComponent retained) {
    this.app = app;
    this.retained = retained;
  }

  public SavedStateHandle savedStateHandle;

  @Override
  public ViewModelComponent savedStateHandle(SavedStateHandle handle) {
    savedStateHandle = handle;
    return this;
  }

  @Override
  public ViewModelComponent viewModelLifecycle(ViewModelLifecycle lifecycle) {
    viewModelScope = lifecycle;
    return this;
  }

  @Override
  public ViewModelMapFactory build() {
    return new ViewModelMapFactory(app, retained);
  }
}
