/*
 * Abstract binding for a folder list item that holds its divider, two images, four text views and
 * root ConstraintLayout as final fields. The constructor takes the root view first and the binding
 * component last, and passes both on with an observed-field count of 0.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemFolderBinding extends ViewDataBinding {
  @NonNull
  public final TextView countView;

  @NonNull
  public final ImageView docImageView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final ImageView folderRowView;

  @NonNull
  public final TextView returnTextView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View dividerView;

  /**
   * Parameter order differs from field order: folderRowView comes before countView, and timeView
   * comes before returnTextView, so callers must match this signature rather than the field list.
   */
  public ItemFolderBinding(View _root, View dividerView, ImageView docImageView,
      ImageView folderRowView, TextView countView, TextView nameView, TextView timeView,
      TextView returnTextView, ConstraintLayout rootLayout, Object _bindingComponent) {
    super(_bindingComponent, _root, 0);
    this.countView = countView;
    this.docImageView = docImageView;
    this.nameView = nameView;
    this.timeView = timeView;
    this.folderRowView = folderRowView;
    this.returnTextView = returnTextView;
    this.rootLayout = rootLayout;
    this.dividerView = dividerView;
  }
}
