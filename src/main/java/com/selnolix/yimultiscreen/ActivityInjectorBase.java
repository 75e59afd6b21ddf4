/*
 * Gathers into one abstract type every injector and Hilt entry-point interface the activity
 * component must satisfy, so a single ActivityInjector can be cast to whichever injector an
 * activity or Hilt manager asks for.
 */
package com.selnolix.yimultiscreen;

import com.selnolix.tool.media.ui.ScreenActivityInjector;
import com.selnolix.tool.media.ui.SelectDirActivityInjector;
import com.selnolix.yimultiscreen.remote.RemoteInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityInjectorBase implements ScreenActivityInjector, SelectDirActivityInjector, MainInjector, RemoteInjector,
    DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    ActivityComponent, GeneratedComponent {}
