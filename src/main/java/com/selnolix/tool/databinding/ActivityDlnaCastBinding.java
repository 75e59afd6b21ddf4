/*
 * Holds the four views of the DLNA cast layout that callers use; there are no variables or
 * observed fields, so the constructor passes 0 as the local field count.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the DLNA cast screen: the device name, the close button and the fragment container.
 */
public abstract class ActivityDlnaCastBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout flCastContainer;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Public, unlike the other bindings' constructors; ActivityDlnaCastBindingImpl passes in the
   * views it maps.
   */
  public ActivityDlnaCastBinding(Object _bindingComponent, View _root, ImageView btnClose,
      ConstraintLayout clRoot, FrameLayout flCastContainer, TextView tvDeviceName) {
    super(_bindingComponent, _root, 0);
    this.btnClose = btnClose;
    this.clRoot = clRoot;
    this.flCastContainer = flCastContainer;
    this.tvDeviceName = tvDeviceName;
  }
}
