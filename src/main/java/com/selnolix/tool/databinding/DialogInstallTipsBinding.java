/*
 * Holds typed references to the cancel and install buttons of dialog_install_tips, with static
 * helpers to inflate it. There is no bindable variable, so calling code acts on the two views
 * directly, for example to attach click listeners.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selnolix.tool.R;

/** Binding of dialog_install_tips.xml. */
public abstract class DialogInstallTipsBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView install;

  /**
   * _localFieldCount is zero in the subclass; the two buttons arrive already resolved.
   */
  protected DialogInstallTipsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancel, TextView install) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.install = install;
  }

  @NonNull
  public static DialogInstallTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller places the returned root.
    return ViewDataBinding.<DialogInstallTipsBinding>inflateInternal(inflater, R.layout.dialog_install_tips, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogInstallTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root gives layout params, and with attachToRoot true the views are added to it as well.
    return ViewDataBinding.<DialogInstallTipsBinding>inflateInternal(inflater, R.layout.dialog_install_tips, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
