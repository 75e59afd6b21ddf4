package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the floating mirror bubble: the animated casting icon, and when unfolded the note
 * and share/fold buttons. fold shows only the icon; note marks the note window as open.
 */
public abstract class ScreenShareFloatingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView animView;

  @NonNull
  public final LinearLayout mirrorLayout;

  @NonNull
  public final ScreenShareFloatingNoteBinding noteLayout;

  @NonNull
  public final ScreenShareFloatingUnfoldBinding unfoldLayout;

  @Bindable
  protected Boolean mFold;

  @Bindable
  protected Boolean mNote;

  protected ScreenShareFloatingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView animView, LinearLayout mirrorLayout, ScreenShareFloatingNoteBinding noteLayout,
      ScreenShareFloatingUnfoldBinding unfoldLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animView = animView;
    this.mirrorLayout = mirrorLayout;
    this.noteLayout = noteLayout;
    this.unfoldLayout = unfoldLayout;
  }

  public abstract void setFold(@Nullable Boolean fold);

  @Nullable
  public Boolean getFold() {
    return mFold;
  }

  public abstract void setNote(@Nullable Boolean note);

  @Nullable
  public Boolean getNote() {
    return mNote;
  }
}
