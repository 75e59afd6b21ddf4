/*
 * Holds typed references to the six views of activity_tvscreenshot and a slot for the
 * ScreenShotViewModel that drives them. ActivityTvscreenshotBindingImpl passes in the resolved
 * views through the protected constructor and implements setViewModel. Callers inflate through one
 * of the static helpers, then set the model. The view fields are final and assigned once, so they
 * point at the same views for the life of the binding; only mViewModel changes.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selnolix.common.view.TitleToolbar;
import com.selnolix.tool.R;
import com.selnolix.tool.image.capture.ScreenShotViewModel;

/** Binding of activity_tvscreenshot.xml. */
public abstract class ActivityTvscreenshotBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView capturingText;

  @NonNull
  public final TextView controlButton;

  @NonNull
  public final ImageView screenshotImage;

  @NonNull
  public final TitleToolbar titleBar;

  @NonNull
  public final TextView viewButton;

  /**
   * Last model passed to setViewModel; null until one is set, and getViewModel returns it as
   * stored.
   */
  @Bindable
  protected ScreenShotViewModel mViewModel;

  /**
   * _localFieldCount sizes the table of observable fields that ViewDataBinding can watch for this
   * layout; the views arrive already looked up from the inflated tree.
   */
  protected ActivityTvscreenshotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonLayout, TextView capturingText, TextView controlButton, ImageView screenshotImage,
      TitleToolbar titleBar, TextView viewButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLayout = buttonLayout;
    this.capturingText = capturingText;
    this.controlButton = controlButton;
    this.screenshotImage = screenshotImage;
    this.titleBar = titleBar;
    this.viewButton = viewButton;
  }

  /**
   * The implementation stores the model, marks it dirty and schedules a rebind so both bound views
   * pick up its LiveData values.
   */
  public abstract void setViewModel(@Nullable ScreenShotViewModel viewModel);

  @Nullable
  public ScreenShotViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityTvscreenshotBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so any layout params that depend on a parent
    // are not resolved; the caller adds the root view itself.
    return ViewDataBinding.<ActivityTvscreenshotBinding>inflateInternal(inflater, R.layout.activity_tvscreenshot, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTvscreenshotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies layout params for the inflated root, and with attachToRoot true the views are
    // also added to it.
    return ViewDataBinding.<ActivityTvscreenshotBinding>inflateInternal(inflater, R.layout.activity_tvscreenshot, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
