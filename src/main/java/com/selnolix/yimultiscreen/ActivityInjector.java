/*
 * Serves as the activity-level injection component: it fills view models into screen activities,
 * hands out a view-model factory keyed by one class name, and creates fragment builders that keep
 * a reference back to this injector. It holds the application and retained components and passes
 * both on to every builder it creates.
 */
package com.selnolix.yimultiscreen;

import com.selnolix.tool.media.ui.ScreenActivity;

import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

public final class ActivityInjector extends ActivityInjectorBase {
  public final ActivityInjector self = this;
  
  public final AppComponent app;
  
  public final ActivityRetainedComponent retained;
  
  public ActivityInjector(AppComponent app, ActivityRetainedComponent retained) {
    this.app = app;
    this.retained = retained;
  }
  
  @Override
  public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // This key must match the map key in ViewModelMapFactory, and each call builds a fresh
    // ViewModelComponent.
    ImmutableSet<String> keys = ImmutableSet.of("com.selnolix.yimultiscreen.SmartControlViewModel");
    ViewModelComponent builder = new ViewModelComponent(app, retained);
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys, builder);
  }
  
  @Override
  public final void inject() {
  }
  
  @Override
  public final void inject(ScreenActivity activity) {
    activity.viewModel = app.screenHelperProvider.get();
  }
  
  @Override
  public final void injectMainActivity() {
  }
  
  @Override
  public final void injectRemoteActivity() {
  }
  
  @Override
  public final FragmentComponentHolder fragmentComponentBuilder() {
    return new FragmentComponentHolder(app, retained, self);
  }
}
