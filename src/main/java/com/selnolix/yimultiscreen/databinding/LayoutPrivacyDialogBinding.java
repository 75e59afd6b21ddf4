/*
 * Holds the privacy dialog's title, body, agree, cancel and close views, plus the binding of its
 * included tip layout. inflate creates the layout with no parent through
 * ViewDataBinding.inflateInternal and the default binding component.
 */
package com.selnolix.yimultiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnolix.yimultiscreen.R;

public abstract class LayoutPrivacyDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView bodyView;

  @NonNull
  public final TextView agreeButton;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView cancelButton;

  /**
   * This is a nested binding, not a view; the tip layout's own views are reached through it.
   */
  @NonNull
  public final LayoutPrivacyTipBinding tip;

  protected LayoutPrivacyDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView bodyView, TextView agreeButton, ImageView closeIcon,
      TextView cancelButton, LayoutPrivacyTipBinding tip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.bodyView = bodyView;
    this.agreeButton = agreeButton;
    this.closeIcon = closeIcon;
    this.cancelButton = cancelButton;
    this.tip = tip;
  }

  @NonNull
  public static LayoutPrivacyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the caller must add the returned root to a window or
    // container itself.
    return ViewDataBinding.<LayoutPrivacyDialogBinding>inflateInternal(inflater, R.layout.layout_privacy_dialog, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
