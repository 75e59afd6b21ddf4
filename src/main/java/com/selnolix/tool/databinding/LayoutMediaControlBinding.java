/*
 * Exposes the views of a media control bar (a play-pause button, a seek bar, position and duration
 * labels, and a pause tip) so player code can update them directly. A subclass finds these views
 * and passes them in.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutMediaControlBinding extends ViewDataBinding {
    @NonNull
    public final TextView durationText;
  @NonNull
  public final ImageView playPauseButton;
  @NonNull
  public final TextView positionText;
  @NonNull
  public final SeekBar progressBar;
  @NonNull
  public final TextView pauseTip;

    /**
     * Arguments are stored in the order given; the subclass decides which view fills each one.
     */
    public LayoutMediaControlBinding(Object _bindingComponent, View _root, TextView durationText,
        ImageView playPauseButton, TextView positionText, SeekBar progressBar, TextView pauseTip) {
        super(_bindingComponent, _root, 0);
        this.durationText = durationText;
        this.playPauseButton = playPauseButton;
        this.positionText = positionText;
        this.progressBar = progressBar;
        this.pauseTip = pauseTip;
    }

}
