/*
 * Exposes the single screenControlBack image of the screen-control loading layout to callers.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutScreenControlLoadingBinding extends ViewDataBinding {
    @NonNull
    public final ImageView screenControlBack;

    /**
     * Stores the one view reference after telling the base constructor there are zero observable
     * fields.
     */
    public LayoutScreenControlLoadingBinding(Object _bindingComponent, View _root,
        ImageView screenControlBack) {
        super(_bindingComponent, _root, 0);
        this.screenControlBack = screenControlBack;
    }

}
