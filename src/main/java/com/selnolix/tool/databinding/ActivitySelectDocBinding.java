/*
 * Declares the document picker's list and title toolbar as final non-null fields, plus a bindable
 * view model slot that the subclass fills through setViewModel and callers read through
 * getViewModel. The layout is inflated through inflateInternal with the default component.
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
import com.selnolix.tool.file.DocShareViewModel;

/** Binding of activity_select_doc.xml. */
public abstract class ActivitySelectDocBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvDocuments;

  @NonNull
  public final TitleToolbar selectDocToolbar;

  /**
   * Only the subclass's setViewModel writes this field.
   */
  @Bindable
  protected DocShareViewModel mViewModel;

  protected ActivitySelectDocBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView rvDocuments, TitleToolbar selectDocToolbar) {
    // The subclass chooses the local field count, which is one slot per observed field.
    super(_bindingComponent, _root, _localFieldCount);
    this.rvDocuments = rvDocuments;
    this.selectDocToolbar = selectDocToolbar;
  }

  /**
   * The implementation must store the model in mViewModel and request a rebind.
   */
  public abstract void setViewModel(@Nullable DocShareViewModel viewModel);

  @Nullable
  public DocShareViewModel getViewModel() {
    // Returns whatever was last set, or null before any model is set.
    return mViewModel;
  }

  @NonNull
  public static ActivitySelectDocBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated detached, with no parent layout params.
    return ViewDataBinding.<ActivitySelectDocBinding>inflateInternal(inflater, R.layout.activity_select_doc, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectDocBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies layout params, and attachToRoot decides whether the root view is added to it.
    return ViewDataBinding.<ActivitySelectDocBinding>inflateInternal(inflater, R.layout.activity_select_doc, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
