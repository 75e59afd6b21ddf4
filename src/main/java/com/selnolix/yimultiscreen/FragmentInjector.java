/*
 * Injects the image and video screen fragments, giving each the object returned by the application
 * component's screen helper provider, and supplies the factory used to create fragment view
 * models.
 */
package com.selnolix.yimultiscreen;

import com.selnolix.tool.media.ui.ScreenImageFragment;
import com.selnolix.tool.media.ui.ScreenVideoFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public final class FragmentInjector extends FragmentInjectorBase {
  public final AppComponent app;
  
  public final ActivityInjector activityInjector;
  
  public FragmentInjector(AppComponent app, ActivityInjector activityInjector) {
    this.app = app;
    this.activityInjector = activityInjector;
  }
  
  @Override
  public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Delegating to the activity injector keeps fragments on the same view-model key set, though
    // each call still yields a new factory object.
    return activityInjector.getHiltInternalFactoryFactory();
  }

  @Override
  public final void inject(ScreenImageFragment fragment) {
    fragment.viewModel = app.screenHelperProvider.get();
  }

  @Override
  public final void inject(ScreenVideoFragment fragment) {
    fragment.viewModel = app.screenHelperProvider.get();
  }
}
