package com.selnolix.yimultiscreen;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import provider.ComponentMarker;

/**
 * Single type for the view model map factory interfaces.
 */
public abstract class ViewModelFactoryBase implements HiltViewModelFactory.a_2, ComponentMarker {}
