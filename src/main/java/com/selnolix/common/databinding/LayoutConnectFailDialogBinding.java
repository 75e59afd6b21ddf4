/*
 * Abstract binding for layout_connect_fail_dialog. Its constructor receives four views from
 * LayoutConnectFailDialogBindingImpl but keeps only confirmButton, so the icon, title and content
 * views are not reachable through the binding.
 */
package com.selnolix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnolix.common.R;

public abstract class LayoutConnectFailDialogBinding extends ViewDataBinding {
  public static final int LOCAL_FIELD_COUNT = 0;

  @NonNull
  public final TextView confirmButton;

  public LayoutConnectFailDialogBinding(Object _bindingComponent, View _root,
      ImageView failureIcon, TextView confirmButton, TextView errorTitle, TextView errorContent) {
    // Passes 0 local fields, matching LOCAL_FIELD_COUNT.
    super(_bindingComponent, _root, 0);
    this.confirmButton = confirmButton;
  }

  @NonNull
  public static LayoutConnectFailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent view.
    return ViewDataBinding.<LayoutConnectFailDialogBinding>inflateInternal(inflater, R.layout.layout_connect_fail_dialog, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
