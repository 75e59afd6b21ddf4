/*
 * Data-binding base for the privacy tip layout: it holds the layout's single text view, and a
 * subclass supplies the binding behaviour.
 */
package com.selnolix.yimultiscreen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutPrivacyTipBinding extends ViewDataBinding {
  @NonNull
  public final TextView tipText;

  protected LayoutPrivacyTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tipText = tipText;
  }
}
