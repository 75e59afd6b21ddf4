/*
 * Builds one ActivityComponentManager per activity on first use and routes both component lookups
 * and the default view-model factory through it. Injection runs in ScreenActivityContextListener,
 * which the constructor registers and which reads and sets the shared injected flag.
 */
package com.selnolix.tool.media.ui;

import androidx.lifecycle.ViewModelProvider;

import com.selnolix.common.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base for ScreenActivity: injects it once when a context first becomes available, and serves its
 * component through generatedComponent().
 */
public abstract class Hilt_ScreenActivity extends BaseActivity implements GeneratedComponentManagerHolder {

    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Set by the context listener just before the inject call, so a repeated context-available
     * callback does not inject again.
     */
    public boolean injected = false;

    public Hilt_ScreenActivity() {
        super();
        addOnContextAvailableListener(new ScreenActivityContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Create the component manager lazily, only once
        if (componentManager == null) {
            // Double-checked locking: the volatile field lets the unlocked read see a fully built
            // manager, and the lock stops two threads from each creating one.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The activity's own default factory is passed in as the fallback for view models the
        // component does not provide.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
