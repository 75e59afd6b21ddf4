/*
 * Declares the typed views of the image cast page and a slot for its DlnaCastViewModel, which
 * FragmentImageCastBindingImpl resolves and stores. The final view fields stay fixed; only the
 * model can be replaced or cleared.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.selnolix.tool.media.dlna.DlnaCastViewModel;

/**
 * Binding of the image cast page: the image, the previous/list/next buttons and the view model.
 */
public abstract class FragmentImageCastBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAction;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPrevious;

  @NonNull
  public final View imgPreview;

  @NonNull
  public final ImageView ivImage;

  /**
   * Last model passed to setViewModel, returned by getViewModel; null until set.
   */
  @Bindable
  protected DlnaCastViewModel mViewModel;

  /**
   * The local field count is fixed at zero here, since this layout observes nothing.
   */
  public FragmentImageCastBinding(Object _bindingComponent, View _root, ImageView btnAction,
      ImageView btnNext, ImageView btnPrevious, View imgPreview, ImageView ivImage) {
    super(_bindingComponent, _root, 0);
    this.btnAction = btnAction;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.imgPreview = imgPreview;
    this.ivImage = ivImage;
  }

  /**
   * The implementation only records the model and marks it dirty; no view reads it.
   */
  public abstract void setViewModel(@Nullable DlnaCastViewModel viewModel);

  @Nullable
  public DlnaCastViewModel getViewModel() {
    return mViewModel;
  }
}
