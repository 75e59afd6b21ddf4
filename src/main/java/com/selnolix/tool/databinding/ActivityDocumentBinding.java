/*
 * Declares the views of the document screen's layout and its DocShareViewModel variable. A
 * subclass maps the views and passes them to the constructor, and both inflate methods pick the
 * layout resource and the default binding component.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selnolix.tool.R;
import com.selnolix.tool.file.DocShareViewModel;

/** Binding of activity_document.xml. */
public abstract class ActivityDocumentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final View maskLayer;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Read through getViewModel and set only through the subclass's setViewModel; it stays null
   * until one is set.
   */
  @Bindable
  protected DocShareViewModel mViewModel;

  /**
   * The views arrive as constructor arguments, so each field is final and set once here;
   * _localFieldCount is forwarded to ViewDataBinding unchanged.
   */
  protected ActivityDocumentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnBack, ConstraintLayout clRoot, FrameLayout container, ImageView ivCast, ImageView ivMore, View maskLayer, TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.clRoot = clRoot;
    this.container = container;
    this.ivCast = ivCast;
    this.ivMore = ivMore;
    this.maskLayer = maskLayer;
    this.tvDeviceName = tvDeviceName;
  }

  public abstract void setViewModel(@Nullable DocShareViewModel viewModel);

  @Nullable
  public DocShareViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result unattached.
    return ViewDataBinding.<ActivityDocumentBinding>inflateInternal(inflater, R.layout.activity_document, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Adds the layout to root at once when attachToRoot is true.
    return ViewDataBinding.<ActivityDocumentBinding>inflateInternal(inflater, R.layout.activity_document, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
