/*
 * Holds typed references to the casting screen's file-type icon, file name, touch panel and
 * playback buttons, plus a slot for the DocShareViewModel. FragmentCastingBindingImpl resolves the
 * views and implements setViewModel, which shows the model's current file name. Callers inflate,
 * then set the model; the final view fields stay fixed while the model can be replaced or cleared.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selnolix.tool.R;
import com.selnolix.tool.file.DocShareViewModel;

/** Binding of fragment_casting.xml. */
public abstract class FragmentCastingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDown;

  @NonNull
  public final ImageView ivFileType;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPrevious;

  @NonNull
  public final ImageView touchPanel;

  @NonNull
  public final TextView tvFileName;

  /**
   * Last model passed to setViewModel; null until set, and getViewModel returns it as stored.
   */
  @Bindable
  protected DocShareViewModel mViewModel;

  /**
   * All seven views arrive already resolved; _localFieldCount is zero in the subclass because
   * nothing is observed.
   */
  protected FragmentCastingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivDown, ImageView ivFileType, ImageView ivNext, ImageView ivPlay, ImageView ivPrevious, ImageView touchPanel, TextView tvFileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDown = ivDown;
    this.ivFileType = ivFileType;
    this.ivNext = ivNext;
    this.ivPlay = ivPlay;
    this.ivPrevious = ivPrevious;
    this.touchPanel = touchPanel;
    this.tvFileName = tvFileName;
  }

  /**
   * The implementation stores the model, marks it dirty and schedules a rebind of the file name
   * text.
   */
  public abstract void setViewModel(@Nullable DocShareViewModel viewModel);

  @Nullable
  public DocShareViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentCastingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default binding component.
    return ViewDataBinding.<FragmentCastingBinding>inflateInternal(inflater, R.layout.fragment_casting, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCastingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<FragmentCastingBinding>inflateInternal(inflater, R.layout.fragment_casting, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
