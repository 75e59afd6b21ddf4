/*
 * Keeps typed references to a photo list item's views: an image, a mask view, a selection icon, a
 * number label and a duration label, all filled in by a subclass.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemPhotoListBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;
  @NonNull
  public final View maskLayer;
  @NonNull
  public final ImageView selectView;
  @NonNull
  public final TextView numberText;
  @NonNull
  public final TextView durationText;

    /**
     * The mask comes second, ahead of the image, which matches the argument order the subclass
     * uses.
     */
    public ItemPhotoListBinding(View _root, View maskLayer, ImageView image, ImageView selectView,
        TextView numberText, TextView durationText, Object _bindingComponent) {
        super(_bindingComponent, _root, 0);
        this.image = image;
        this.maskLayer = maskLayer;
        this.selectView = selectView;
        this.numberText = numberText;
        this.durationText = durationText;
    }

}
