/*
 * Holds direct references to a row's divider, arrow and icon images, text views and root layout.
 * The constructor sets them once and passes the root to ViewDataBinding with zero observed fields.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/** Binding of item_doc_folder.xml: a folder, document or return row of the document browser. */
public abstract class ItemDocFolderBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView layoutReturn;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The parameters come in a different order from the fields: the root is first and the binding
   * component is last.
   */
  public ItemDocFolderBinding(View _root, View divider, ImageView ivArrow, ImageView ivIcon,
      TextView tvInfo, TextView tvName, TextView layoutReturn, TextView tvTime,
      ConstraintLayout rootLayout, Object _bindingComponent) {
    super(_bindingComponent, _root, 0);
    this.divider = divider;
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
    this.layoutReturn = layoutReturn;
    this.tvTime = tvTime;
    // constraint and rootLayout both hold the same ConstraintLayout instance, the one passed as
    // rootLayout.
    this.constraint = rootLayout;
    this.rootLayout = rootLayout;
  }
}
