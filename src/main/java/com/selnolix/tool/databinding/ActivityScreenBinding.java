/*
 * Declares the nine views of the screen layout as final non-null fields. It creates bindings for
 * that layout through the library's inflateInternal with the default binding component. A concrete
 * subclass finds the views and passes them up through the public constructor.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.selnolix.tool.R;

/** Binding of activity_screen.xml. */
public abstract class ActivityScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final ImageView ivScreen;

  @NonNull
  public final LinearLayout llScreen;

  @NonNull
  public final View maskLayer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvScreen;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 viewPager;

  public ActivityScreenBinding(Object _bindingComponent, View _root, ImageView btnBack, TextView btnClose, ImageView ivScreen, LinearLayout llScreen, View maskLayer, RecyclerView recyclerView, TextView tvScreen, TextView tvTitle, ViewPager2 viewPager) {
    // A local field count of zero means this binding observes no fields.
    super(_bindingComponent, _root, 0);
    this.btnBack = btnBack;
    this.btnClose = btnClose;
    this.ivScreen = ivScreen;
    this.llScreen = llScreen;
    this.maskLayer = maskLayer;
    this.recyclerView = recyclerView;
    this.tvScreen = tvScreen;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is inflated detached and its root's layout params are not
    // applied against a parent.
    return ViewDataBinding.<ActivityScreenBinding>inflateInternal(inflater, R.layout.activity_screen, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Here root supplies the layout params. When attachToRoot is true, the inflated view is also
    // added to root.
    return ViewDataBinding.<ActivityScreenBinding>inflateInternal(inflater, R.layout.activity_screen, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
