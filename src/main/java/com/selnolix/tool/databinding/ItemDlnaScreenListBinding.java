/*
 * Abstract binding for a screen list item that exposes a thumbnail image and a mask layer view as
 * final fields set by the constructor; the 0 passed upward means no fields are observed.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemDlnaScreenListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final View maskLayerView;

  public ItemDlnaScreenListBinding(Object _bindingComponent, View _root,
      ImageView thumbnailView, View maskLayerView) {
    super(_bindingComponent, _root, 0);
    this.thumbnailView = thumbnailView;
    this.maskLayerView = maskLayerView;
  }
}
