/*
 * Holds the toolbar's back and down icons, its title text and the layout around the title. These
 * are final references set once by a subclass, so callers reach them without lookups.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutToolbarBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backIcon;
  @NonNull
  public final ImageView downIcon;
  @NonNull
  public final ConstraintLayout titleLayout;
  @NonNull
  public final TextView titleText;

    /**
     * The 0 tells ViewDataBinding that no observable fields need listeners.
     */
    public LayoutToolbarBinding(Object _bindingComponent, View _root, ImageView backIcon,
        ImageView downIcon, ConstraintLayout titleLayout, TextView titleText) {
        super(_bindingComponent, _root, 0);
        this.backIcon = backIcon;
        this.downIcon = downIcon;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
    }

}
