/*
 * Abstract data binding base for the DLNA screen layout, created with no observable fields.
 */
package com.selnolix.tool.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityDlnaScreenBinding extends ViewDataBinding {

  public ActivityDlnaScreenBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }
}
