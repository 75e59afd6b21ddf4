/*
 * Cast target for the fragment component; inject fills the image fragment's members.
 */
package com.selnolix.tool.media.ui;

public interface ScreenImageFragmentInjector {

    void inject(ScreenImageFragment entryPoint);
}
