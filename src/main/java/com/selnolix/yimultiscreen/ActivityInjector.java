package com.selnolix.yimultiscreen;

import com.selnolix.tool.media.ui.ScreenActivity;

import factories.ViewModelFactories;

public final class ActivityInjector extends ActivityInjectorBase {
  public final ActivityInjector self = this;
  
  public final AppComponent app;
  
  public final ActivityRetainedComponent retained;
  
  public ActivityInjector(AppComponent app, ActivityRetainedComponent retained) {
    this.app = app;
    this.retained = retained;
  }
  
  @Override
  public final ViewModelFactories.KeyedFactory getKeyedFactory() {
    // Only the one view model name listed here gets a keyed factory entry.
    com.google.common.collect.k0_2 keys = com.google.common.collect.k0_2.of("com.selnolix.yimultiscreen.SmartControlViewModel");
    // A new builder is created on every call. Nothing is cached between calls.
    ViewModelComponent builder = new ViewModelComponent(app, retained);
    return new ViewModelFactories.KeyedFactory(keys, builder);
  }
  
  /**
   * These activities take no injected fields, so their injection methods do nothing.
   */
  @Override
  public final void injectSelectDirActivity() {
  }
  
  @Override
  public final void injectScreenActivity(ScreenActivity activity) {
    // Each injection pulls from the application-level provider.
    activity.screenHelper = app.screenHelperProvider.get();
  }
  
  @Override
  public final void injectMainActivity() {
  }
  
  @Override
  public final void injectRemoteActivity() {
  }
  
  @Override
  public final FragmentComponentHolder f() {
    // Each call builds a new holder tied to this injector.
    return new FragmentComponentHolder(app, retained, self);
  }
}
