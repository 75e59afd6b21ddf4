/*
 * Declares the views of the directory picker layout as final non-null fields, along with the
 * binding of its included toolbar, and inflates that layout through inflateInternal with the
 * default component. The constructor stores what the subclass found and registers the toolbar
 * binding as contained in this one.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.selnolix.tool.R;
import com.selnolix.tool.databinding.LayoutToolbarBinding;

/** Binding of activity_select_dir.xml. */
public abstract class ActivitySelectDirBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout btnCast;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ConstraintLayout clBucketContainer;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout layoutBucket;

  @NonNull
  public final View maskLayer;

  @NonNull
  public final RecyclerView rvBucket;

  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final LayoutToolbarBinding titleBar;

  /**
   * Most parameters are views taken from the mapped slots. titleBar is the toolbar's binding,
   * built from the include.
   */
  public ActivitySelectDirBinding(Object _bindingComponent, View _root, FrameLayout btnCast, TextView btnConfirm, ConstraintLayout clBucketContainer, ConstraintLayout clRoot, ConstraintLayout contentLayout, ConstraintLayout layoutBucket, View maskLayer, RecyclerView rvBucket, RecyclerView rvMedia, LayoutToolbarBinding titleBar) {
    // The local field count is fixed at one here, not passed in by the subclass.
    super(_bindingComponent, _root, 1);
    this.btnCast = btnCast;
    this.btnConfirm = btnConfirm;
    this.clBucketContainer = clBucketContainer;
    this.clRoot = clRoot;
    this.contentLayout = contentLayout;
    this.layoutBucket = layoutBucket;
    this.maskLayer = maskLayer;
    this.rvBucket = rvBucket;
    this.rvMedia = rvMedia;
    this.titleBar = titleBar;
    // Linking the toolbar binding to this one routes the toolbar's rebind requests through this
    // binding.
    setContainedBinding(this.titleBar);
  }

  @NonNull
  public static ActivitySelectDirBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated without a parent and left detached.
    return ViewDataBinding.<ActivitySelectDirBinding>inflateInternal(inflater, R.layout.activity_select_dir, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySelectDirBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the inflated root is added to root; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<ActivitySelectDirBinding>inflateInternal(inflater, R.layout.activity_select_dir, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
