/*
 * Joins Hilt's view-model component with its factory entry point, so ViewModelMapFactory can
 * supply the view-model map.
 */
package com.selnolix.yimultiscreen;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelFactoryBase implements HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    dagger.hilt.android.components.ViewModelComponent, GeneratedComponent {}
