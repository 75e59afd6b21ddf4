/*
 * Abstract binding for layout_landscape_fail_dialog that keeps the confirm button and the
 * failure-content text view. The icon that LayoutLandscapeFailDialogBindingImpl maps is not passed
 * to this constructor.
 */
package com.selnolix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnolix.common.R;

public abstract class LayoutLandscapeFailDialogBinding extends ViewDataBinding {
  public static final int LOCAL_FIELD_COUNT = 0;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView tvFailureContent;

  public LayoutLandscapeFailDialogBinding(Object _bindingComponent, View _root,
      TextView confirmButton, TextView tvFailureContent) {
    // Passes 0 local fields, matching LOCAL_FIELD_COUNT.
    super(_bindingComponent, _root, 0);
    this.confirmButton = confirmButton;
    this.tvFailureContent = tvFailureContent;
  }

  @NonNull
  public static LayoutLandscapeFailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent view.
    return ViewDataBinding.<LayoutLandscapeFailDialogBinding>inflateInternal(inflater, R.layout.layout_landscape_fail_dialog, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
