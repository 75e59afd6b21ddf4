/*
 * Runs the one-time injection for SelectDirActivity once its context is available, calling an
 * inject method that takes no target argument.
 */
package com.selnolix.tool.media.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class SelectDirActivityContextListener implements OnContextAvailableListener {
    public final Hilt_SelectDirActivity activity;

    public SelectDirActivityContextListener(Hilt_SelectDirActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        // Check-and-set on the activity's flag keeps later callbacks from injecting again.
        if (!activity.injected) {
            activity.injected = true;
            ((SelectDirActivityInjector) activity.generatedComponent()).inject();
        }
    }
}
