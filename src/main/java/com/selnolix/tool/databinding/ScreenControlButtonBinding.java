/*
 * Exposes the image and container of a screen-control button, plus a bindable icon drawable whose
 * setter a subclass implements. It also offers a static bind for an already inflated view.
 */
package com.selnolix.tool.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ScreenControlButtonBinding extends ViewDataBinding {
    @Bindable
    public Drawable mIcon;
  @NonNull
  public final ImageView image;
  @NonNull
  public final ConstraintLayout container;

    public ScreenControlButtonBinding(Object _bindingComponent, View _root, ImageView image,
        ConstraintLayout container) {
        super(_bindingComponent, _root, 0);
        this.image = image;
        this.container = container;
    }
    public abstract void setIcon(@Nullable Drawable icon);

    /**
     * Looks up the binding for the screen_control_button layout on an existing view using the
     * default component, then casts it to this type.
     */
    @NonNull
    public static ScreenControlButtonBinding bind(@NonNull View view) {
        return (ScreenControlButtonBinding) bind(DataBindingUtil.getDefaultComponent(), view,
            com.selnolix.tool.R.layout.screen_control_button);
    }
}
