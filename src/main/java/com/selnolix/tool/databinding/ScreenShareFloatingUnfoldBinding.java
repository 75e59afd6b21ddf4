package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the unfolded bubble's buttons: stop sharing and fold.
 */
public abstract class ScreenShareFloatingUnfoldBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnFold;

  @NonNull
  public final ImageView btnShare;

  protected ScreenShareFloatingUnfoldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnFold, ImageView btnShare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFold = btnFold;
    this.btnShare = btnShare;
  }
}
