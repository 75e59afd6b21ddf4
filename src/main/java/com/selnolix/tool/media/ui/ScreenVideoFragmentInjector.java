/*
 * Cast target for the fragment component; inject fills the video fragment's members.
 */
package com.selnolix.tool.media.ui;

public interface ScreenVideoFragmentInjector {

    void inject(ScreenVideoFragment entryPoint);
}
