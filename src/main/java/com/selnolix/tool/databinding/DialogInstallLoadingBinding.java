/*
 * Holds typed references to five text views of dialog_install_loading and a slot for the
 * InstallState that decides what they show. DialogInstallLoadingBindingImpl resolves the views and
 * implements setState, which applies the state to the views. Callers inflate, then call setState
 * whenever the install moves on; getState returns the last value set, or null before the first
 * call.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selnolix.tool.R;
import com.selnolix.tool.app.InstallLoadingDialog.InstallState;

/** Binding of dialog_install_loading.xml. */
public abstract class DialogInstallLoadingBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView close;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView resultButton;

  @NonNull
  public final TextView tvInstallingContent;

  /**
   * Current install state as last passed to setState; null is allowed and is rendered like a
   * failure.
   */
  @Bindable
  protected InstallState mState;

  /**
   * Every view arrives already resolved; the fields are final, so these references stay fixed for
   * the binding's life.
   */
  protected DialogInstallLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancel, TextView close, TextView message, TextView resultButton, TextView tvInstallingContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.close = close;
    this.message = message;
    this.resultButton = resultButton;
    this.tvInstallingContent = tvInstallingContent;
  }

  /**
   * The implementation stores the state, marks it dirty and schedules a rebind of message, cancel,
   * close and resultButton.
   */
  public abstract void setState(@Nullable InstallState state);

  @Nullable
  public InstallState getState() {
    return mState;
  }

  @NonNull
  public static DialogInstallLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent; the caller places the root, typically as dialog content.
    return ViewDataBinding.<DialogInstallLoadingBinding>inflateInternal(inflater, R.layout.dialog_install_loading, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogInstallLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root only supplies layout params unless attachToRoot is true, in which case the views are
    // also added to it.
    return ViewDataBinding.<DialogInstallLoadingBinding>inflateInternal(inflater, R.layout.dialog_install_loading, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
