/*
 * Holds typed references to the title and container layout of dialog_install_source, with static
 * helpers to inflate it. The layout declares no bindable variable, so the binding only carries
 * view references; anything shown beyond the layout's own content is set on these views by calling
 * code.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selnolix.tool.R;

/** Binding of dialog_install_source.xml. */
public abstract class DialogInstallSourceBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout installSourceLayout;

  @NonNull
  public final TextView installSourceTitle;

  /**
   * _localFieldCount comes from the subclass and is zero there, since nothing in this layout is
   * observed.
   */
  protected DialogInstallSourceBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout installSourceLayout, TextView installSourceTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.installSourceLayout = installSourceLayout;
    this.installSourceTitle = installSourceTitle;
  }

  @NonNull
  public static DialogInstallSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default binding component.
    return ViewDataBinding.<DialogInstallSourceBinding>inflateInternal(inflater, R.layout.dialog_install_source, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogInstallSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; otherwise root only provides
    // layout params.
    return ViewDataBinding.<DialogInstallSourceBinding>inflateInternal(inflater, R.layout.dialog_install_source, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
