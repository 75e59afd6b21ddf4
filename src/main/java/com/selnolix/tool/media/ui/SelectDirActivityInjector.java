/*
 * Cast target for the SelectDirActivity component; inject takes no target argument.
 */
package com.selnolix.tool.media.ui;

public interface SelectDirActivityInjector {

    void inject();
}
