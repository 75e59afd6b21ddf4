/*
 * Holds the views and nested bindings of the screen control layout: a video frame, the panel
 * layout, eight key buttons each backed by its own ScreenControlButtonBinding, and the waiting
 * overlay's binding. A concrete subclass builds the nested bindings and passes everything through
 * the protected constructor. The single inflate method creates the binding with the default
 * component and no parent.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnolix.tool.R;

/**
 * Binding of the TV-mirror screen: the video container, the floating key panel with its eight
 * buttons and the waiting overlay.
 */
public abstract class ActivityScreenControlBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout btnLayout;

  /**
   * These fields are nested bindings rather than views. Their root views sit inside this layout,
   * and the subclass drives them from its own invalidateAll and executeBindings.
   */
  @NonNull
  public final ScreenControlButtonBinding screenControlButtonBack;

  @NonNull
  public final ScreenControlButtonBinding screenControlButtonCustom;

  @NonNull
  public final ScreenControlButtonBinding screenControlButtonExit;

  @NonNull
  public final ScreenControlButtonBinding screenControlButtonHome;

  @NonNull
  public final ScreenControlButtonBinding screenControlButtonMenu;

  @NonNull
  public final ScreenControlButtonBinding screenControlButtonMinusVolume;

  @NonNull
  public final ScreenControlButtonBinding screenControlButtonMore;

  @NonNull
  public final ScreenControlButtonBinding screenControlButtonPlusVolume;

  /**
   * Plain frame with no binding of its own, taken straight from the view slots.
   */
  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Binding for the waiting overlay, built from its own layout and driven alongside the buttons.
   */
  @NonNull
  public final LayoutScreenControlLoadingBinding waitingLayout;

  /**
   * Button parameters come in name order (back, custom, exit, home, menu, minus volume, more, plus
   * volume), not their order in the layout. The subclass supplies the local field count.
   */
  protected ActivityScreenControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout btnLayout, ScreenControlButtonBinding screenControlButtonBack,
      ScreenControlButtonBinding screenControlButtonCustom,
      ScreenControlButtonBinding screenControlButtonExit,
      ScreenControlButtonBinding screenControlButtonHome,
      ScreenControlButtonBinding screenControlButtonMenu,
      ScreenControlButtonBinding screenControlButtonMinusVolume,
      ScreenControlButtonBinding screenControlButtonMore,
      ScreenControlButtonBinding screenControlButtonPlusVolume, FrameLayout videoContainer,
      LayoutScreenControlLoadingBinding waitingLayout) {
    // The count passed through here decides how many observable fields the base can watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLayout = btnLayout;
    this.screenControlButtonBack = screenControlButtonBack;
    this.screenControlButtonCustom = screenControlButtonCustom;
    this.screenControlButtonExit = screenControlButtonExit;
    this.screenControlButtonHome = screenControlButtonHome;
    this.screenControlButtonMenu = screenControlButtonMenu;
    this.screenControlButtonMinusVolume = screenControlButtonMinusVolume;
    this.screenControlButtonMore = screenControlButtonMore;
    this.screenControlButtonPlusVolume = screenControlButtonPlusVolume;
    this.videoContainer = videoContainer;
    this.waitingLayout = waitingLayout;
  }

  @NonNull
  public static ActivityScreenControlBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated detached and without a parent's layout params, so the caller must
    // attach it.
    return ViewDataBinding.<ActivityScreenControlBinding>inflateInternal(inflater, R.layout.activity_screen_control, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
