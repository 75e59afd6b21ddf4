/*
 * Holds the image and mask views of a screen-list item, both non-null and supplied by a subclass.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemScreenListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
  @NonNull
  public final View maskLayer;

    /**
     * The 0 tells the base class there are no observable fields to track.
     */
    public ItemScreenListBinding(Object _bindingComponent, View _root, ImageView imageView,
        View maskLayer) {
        super(_bindingComponent, _root, 0);
        this.imageView = imageView;
        this.maskLayer = maskLayer;
    }

}
