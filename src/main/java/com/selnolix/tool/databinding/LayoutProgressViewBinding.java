/*
 * Gives direct access to a progress row's seek bar and its position and duration labels. These are
 * final references, set once by a subclass.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutProgressViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView durationText;
  @NonNull
  public final TextView positionText;
  @NonNull
  public final SeekBar progressBar;

    /**
     * The 0 means the base class watches no observable fields.
     */
    public LayoutProgressViewBinding(Object _bindingComponent, View _root, TextView durationText,
        TextView positionText, SeekBar progressBar) {
        super(_bindingComponent, _root, 0);
        this.durationText = durationText;
        this.positionText = positionText;
        this.progressBar = progressBar;
    }

}
