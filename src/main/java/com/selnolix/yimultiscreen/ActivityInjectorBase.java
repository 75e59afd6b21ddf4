package com.selnolix.yimultiscreen;

import com.selnolix.tool.media.ui.ScreenActivityInjector;
import com.selnolix.tool.media.ui.SelectDirActivityInjector;
import com.selnolix.yimultiscreen.remote.RemoteInjector;

import factories.ViewModelFactories;
import provider.ComponentMarker;

/**
 * Gathers every activity injection interface, so one object serves all activities and the view
 * model factory lookup.
 */
public abstract class ActivityInjectorBase implements ScreenActivityInjector, SelectDirActivityInjector, MainInjector, RemoteInjector,
    ViewModelFactories.ActivityEntry, dagger.hilt.android.internal.managers.f_2.a_2, ComponentMarker {}
