/*
 * Gives the fragment a Hilt component, a context wrapped by FragmentComponentManager, and one-time
 * member injection. Either onAttach overload builds the wrapper and injects. After that,
 * getContext and onGetLayoutInflater hand out wrapped contexts, so lookups and inflation go
 * through this fragment's component. The manager is created lazily under a lock, and
 * onAttach(Activity) rejects a second attach to a different activity.
 */
package com.selnolix.tool.media.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_ScreenImageFragment extends Fragment
        implements GeneratedComponentManagerHolder {
    public volatile FragmentComponentManager componentManager;

    /**
     * Built once from the parent context by initContextWrapper and reused by every later attach
     * and getContext call.
     */
    public ContextWrapper contextWrapper;

    /**
     * Captured when the wrapper is built; when true, getContext keeps returning the wrapper even
     * after the parent context has become null.
     */
    public boolean parentContextAvailable;

    public final Object componentLock = new Object();

    /**
     * Shared by both onAttach overloads so inject runs at most once, whichever overload the
     * framework calls first.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Create the component manager lazily, only once
        if (componentManager == null) {
            // Double-checked locking with the volatile field, so concurrent first calls still
            // create a single manager.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    public final void initContextWrapper() {
        if (contextWrapper == null) {
            // Does work only on the first call; later calls keep the existing wrapper even if the
            // parent context has since changed.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            parentContextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Example: before the first attach, super.getContext() is null and the flag is still
        // false, so null is returned; once the flag is set true, the stored wrapper is returned
        // even after detach.
        if (super.getContext() == null && !parentContextAvailable) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The component's view models come first; the default factory serves the others.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }


    @Override
    @CallSuper
    public final void onAttach(Context context) {
        // The super call must come first so that super.getContext() is set when the wrapper is
        // built.
        super.onAttach(context);
        initContextWrapper();
        // The flag is set before the inject call, so the other onAttach overload or a later attach
        // skips injection.
        if (!injected) {
            injected = true;
            ((ScreenImageFragmentInjector) generatedComponent()).inject((ScreenImageFragment) this);
        }
    }

    @Override
    @CallSuper
    @MainThread
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Context wrappedContext = contextWrapper;
        boolean sameActivity;
        // A null wrapper means no earlier attach built one, so there is nothing to compare and the
        // check passes.
        if (wrappedContext != null) {
            // Unwrap down to the underlying Activity
            sameActivity = FragmentComponentManager.findActivity(wrappedContext) == activity;
        } else {
            sameActivity = true;
        }
        // Throws IllegalStateException when the stored wrapper unwraps to a different activity,
        // because the wrapper and the injected members belong to the first one.
        Preconditions.checkState(
                sameActivity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        if (!injected) {
            injected = true;
            ((ScreenImageFragmentInjector) generatedComponent()).inject((ScreenImageFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        // Wraps the inflater's context as well, so views inflated for this fragment get a context
        // that carries its component manager.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
