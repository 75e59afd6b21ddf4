/*
 * Declares the views and view model of the install browser's layout; ActivityAppInstallBindingImpl
 * maps the views and keeps the toolbar title in step with the view model's title.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.selnolix.common.view.TitleToolbar;
import com.selnolix.tool.R;
import com.selnolix.tool.app.AppInstallViewModel;

/** Binding of activity_app_install.xml. */
public abstract class ActivityAppInstallBinding extends ViewDataBinding {
  @NonNull
  public final TitleToolbar appInstallToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected AppInstallViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches;
   * ActivityAppInstallBindingImpl passes 1, for the title LiveData.
   */
  protected ActivityAppInstallBinding(Object _bindingComponent, View _root, int _localFieldCount, TitleToolbar appInstallToolbar, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appInstallToolbar = appInstallToolbar;
    this.recyclerView = recyclerView;
  }

  public abstract void setViewModel(@Nullable AppInstallViewModel viewModel);

  @Nullable
  public AppInstallViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityAppInstallBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root is returned unattached.
    return ViewDataBinding.<ActivityAppInstallBinding>inflateInternal(inflater, R.layout.activity_app_install, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAppInstallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the layout is added to root as it is inflated.
    return ViewDataBinding.<ActivityAppInstallBinding>inflateInternal(inflater, R.layout.activity_app_install, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
