/*
 * Stops screen mirroring through the shared ScreenShareManager instance whenever the attached view
 * is clicked.
 */
package com.selnolix.tool.screen.share;

import android.view.View;

public final class ShareClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ScreenShareManager.InstanceHolder.INSTANCE.getINSTANCE().stopMirror();
    }
}
