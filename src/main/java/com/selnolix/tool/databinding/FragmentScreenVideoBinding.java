/*
 * Declares the binding for the fragment_screen_video layout, with its player view and video
 * control view as final fields. The constructor receives views that have already been found, and
 * the two static inflate methods build the hierarchy through ViewDataBinding.inflateInternal with
 * the default binding component.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.selnolix.tool.R;
import com.selnolix.tool.media.player.VideoControlView;

public abstract class FragmentScreenVideoBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE = 0;

  @NonNull
  public final StyledPlayerView playView;

  @NonNull
  public final VideoControlView videoControlView;

  public FragmentScreenVideoBinding(Object _bindingComponent, View _root,
      StyledPlayerView playView, VideoControlView videoControlView) {
    // The 0 is the count of observed local fields: this layout watches no observable data, so no
    // listener slots are reserved.
    super(_bindingComponent, _root, 0);
    this.playView = playView;
    this.videoControlView = videoControlView;
  }

  @NonNull
  public static FragmentScreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the result is a detached hierarchy whose root
    // gets no parent layout params.
    return ViewDataBinding.<FragmentScreenVideoBinding>inflateInternal(inflater, R.layout.fragment_screen_video, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentScreenVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When root is given it supplies layout params for the inflated root, and attachToRoot true
    // also adds the view to it.
    return ViewDataBinding.<FragmentScreenVideoBinding>inflateInternal(inflater, R.layout.fragment_screen_video, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
