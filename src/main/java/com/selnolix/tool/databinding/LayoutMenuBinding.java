/*
 * Base binding for the menu layout, exposing no view fields, only the root.
 */
package com.selnolix.tool.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class LayoutMenuBinding extends ViewDataBinding {
    public LayoutMenuBinding(Object _bindingComponent, View _root) {
        super(_bindingComponent, _root, 0);
    }

}
