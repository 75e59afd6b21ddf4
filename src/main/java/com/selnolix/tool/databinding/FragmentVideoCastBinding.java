/*
 * Declares the binding for the video cast layout. It has nine view fields for the cover, transport
 * buttons, list, progress and title, plus the bindable DlnaCastViewModel variable that the
 * subclass setter stores. The 1 passed to ViewDataBinding reserves one observed-field slot, which
 * the implementation uses for the view model's casting media state flow. The single inflate method
 * returns a detached hierarchy built with the default binding component.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.selnolix.tool.R;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.selnolix.tool.media.dlna.DlnaCastViewModel;
import com.selnolix.tool.media.dlna.ProgressView;

public abstract class FragmentVideoCastBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE = 0;

  @NonNull
  public final ImageView castingCoverView;

  @NonNull
  public final ImageView fastForwardView;

  @NonNull
  public final ImageView listView;

  @NonNull
  public final ImageView nextView;

  @NonNull
  public final ImageView playView;

  @NonNull
  public final ImageView previousView;

  @NonNull
  public final ImageView rewindView;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final TextView titleView;

  /**
   * Assign it only through setDlnaCastViewModel, which also sets the dirty flag and requests a
   * rebind; writing the field directly leaves the title unrefreshed.
   */
  @Bindable
  public DlnaCastViewModel mDlnaCastViewModel;

  public FragmentVideoCastBinding(Object _bindingComponent, View _root,
      ImageView castingCoverView, ImageView fastForwardView, ImageView listView,
      ImageView nextView, ImageView playView, ImageView previousView, ImageView rewindView,
      ProgressView progressView, TextView titleView) {
    super(_bindingComponent, _root, 1);
    this.castingCoverView = castingCoverView;
    this.fastForwardView = fastForwardView;
    this.listView = listView;
    this.nextView = nextView;
    this.playView = playView;
    this.previousView = previousView;
    this.rewindView = rewindView;
    this.progressView = progressView;
    this.titleView = titleView;
  }

  public abstract void setDlnaCastViewModel(@Nullable DlnaCastViewModel dlnaCastViewModel);

  @NonNull
  public static FragmentVideoCastBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false yields a hierarchy with no parent layout params.
    return ViewDataBinding.<FragmentVideoCastBinding>inflateInternal(inflater, R.layout.fragment_video_cast, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
