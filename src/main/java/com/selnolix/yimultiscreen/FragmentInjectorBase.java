/*
 * Joins the image and video fragment injector interfaces with Hilt's fragment component and
 * entry-point types, so one FragmentInjector can serve both fragments and Hilt.
 */
package com.selnolix.yimultiscreen;

import com.selnolix.tool.media.ui.ScreenImageFragmentInjector;
import com.selnolix.tool.media.ui.ScreenVideoFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class FragmentInjectorBase implements ScreenImageFragmentInjector, ScreenVideoFragmentInjector, DefaultViewModelFactories.FragmentEntryPoint,
    FragmentComponent, GeneratedComponent {}
