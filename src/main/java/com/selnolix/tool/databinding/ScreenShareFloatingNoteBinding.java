/*
 * Holds the two note-button views of the note layout. The constructor sets them once and forwards
 * the root and the observed-field count to ViewDataBinding.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the bubble's note buttons (plain and icon-only).
 */
public abstract class ScreenShareFloatingNoteBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnNoteIcon;

  @NonNull
  public final ImageView btnNote;

  protected ScreenShareFloatingNoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnNoteIcon, ImageView btnNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNoteIcon = btnNoteIcon;
    this.btnNote = btnNote;
  }
}
