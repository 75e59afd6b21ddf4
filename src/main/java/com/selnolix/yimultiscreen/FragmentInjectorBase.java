package com.selnolix.yimultiscreen;

import com.selnolix.tool.media.ui.ScreenImageFragmentInjector;
import com.selnolix.tool.media.ui.ScreenVideoFragmentInjector;

import factories.ViewModelFactories;
import provider.ComponentMarker;

/**
 * Collects the fragment injection interfaces that FragmentInjector must implement in one type.
 */
public abstract class FragmentInjectorBase implements ScreenImageFragmentInjector, ScreenVideoFragmentInjector, ViewModelFactories.FragmentEntry, ComponentMarker {}
