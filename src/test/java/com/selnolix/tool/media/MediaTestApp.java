package com.selnolix.tool.media;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.Set;

import com.selnolix.tool.media.ui.ScreenActivity;
import com.selnolix.tool.media.ui.ScreenActivityInjector;
import com.selnolix.tool.media.ui.ScreenImageFragment;
import com.selnolix.tool.media.ui.ScreenImageFragmentInjector;
import com.selnolix.tool.media.ui.ScreenVideoFragment;
import com.selnolix.tool.media.ui.ScreenVideoFragmentInjector;
import com.selnolix.tool.media.ui.ScreenViewModel;
import com.selnolix.tool.media.ui.SelectDirActivityInjector;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Test application standing in for the app's Hilt graph (written in the main app): one object is
 * every component the media screens reach, and injects the app-wide ScreenViewModel.
 */
public class MediaTestApp extends Application implements GeneratedComponentManager<Object> {
    public final ScreenViewModel screenViewModel = new ScreenViewModel();
    private final Graph graph = new Graph();

    @Override
    public Object generatedComponent() {
        return graph;
    }

    final class Graph implements GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            ActivityRetainedComponentBuilder, ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint, ActivityComponentBuilder, ActivityComponent,
            FragmentGetContextFix.FragmentGetContextFixEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, FragmentComponentBuilder, FragmentComponent,
            ScreenActivityInjector, SelectDirActivityInjector, ScreenImageFragmentInjector, ScreenVideoFragmentInjector {
        private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

        @Override public ActivityRetainedComponentBuilder retainedComponentBuilder() { return this; }
        @Override public ActivityRetainedLifecycle getActivityRetainedLifecycle() { return lifecycle; }
        @Override public Graph build() { return this; }
        @Override public ActivityComponentBuilder activityComponentBuilder() { return this; }
        @Override public ActivityComponentBuilder activity(Activity activity) { return this; }
        @Override public Set<Boolean> getDisableFragmentGetContextFix() { return Collections.emptySet(); }
        @Override public FragmentComponentBuilder fragmentComponentBuilder() { return this; }
        @Override public FragmentComponentBuilder fragment(Fragment fragment) { return this; }

        @Override public void inject(ScreenActivity entryPoint) { entryPoint.viewModel = screenViewModel; }
        @Override public void inject() { }
        @Override public void inject(ScreenImageFragment entryPoint) { entryPoint.viewModel = screenViewModel; }
        @Override public void inject(ScreenVideoFragment entryPoint) { entryPoint.viewModel = screenViewModel; }
    }
}
