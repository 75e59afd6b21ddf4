/*
 * Abstract binding for the device item layout, with no view fields and no observed fields.
 */
package com.selnolix.tool.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemDeviceBinding extends ViewDataBinding {
  public ItemDeviceBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }
}
