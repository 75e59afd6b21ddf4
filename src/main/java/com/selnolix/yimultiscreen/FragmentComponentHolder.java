/*
 * Builder that Hilt uses for fragment components: fragment stores the fragment and returns this
 * builder, and build creates a FragmentInjector tied to the activity injector given at
 * construction, so fragments share their activity's view-model keys.
 */
package com.selnolix.yimultiscreen;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

public final class FragmentComponentHolder implements FragmentComponentBuilder {
  public final ActivityInjector activityInjector;
  
  public final AppComponent app;
  
  public FragmentComponentHolder(AppComponent app, ActivityRetainedComponent retained, ActivityInjector self) {
    this.app = app;
    activityInjector = self;
  }

  public Fragment fragment;

  @Override
  public FragmentComponentHolder fragment(Fragment fragment) {
    this.fragment = fragment;
    return this;
  }

  @Override
  public FragmentInjector build() {
    return new FragmentInjector(app, activityInjector);
  }
  
}
