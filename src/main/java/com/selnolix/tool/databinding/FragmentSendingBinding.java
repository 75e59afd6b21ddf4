/*
 * Abstract binding for the sending layout with no view fields; the 0 passed upward means no fields
 * are observed.
 */
package com.selnolix.tool.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentSendingBinding extends ViewDataBinding {
  public FragmentSendingBinding(Object _bindingComponent, View _root) {
    super(_bindingComponent, _root, 0);
  }
}
