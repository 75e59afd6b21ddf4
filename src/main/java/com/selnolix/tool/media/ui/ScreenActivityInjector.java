/*
 * Cast target for the activity component; inject fills ScreenActivity's members.
 */
package com.selnolix.tool.media.ui;

public interface ScreenActivityInjector {

    void inject(ScreenActivity entryPoint);
}
