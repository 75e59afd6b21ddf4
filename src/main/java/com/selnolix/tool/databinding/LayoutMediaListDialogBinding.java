/*
 * Holds the mask view and media RecyclerView of a media-list dialog, and offers a static inflate
 * that builds the binding from its layout resource. DEFAULT_FLAG is fixed at 0 in a static
 * initializer.
 */
package com.selnolix.tool.databinding;

import android.view.View;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import com.selnolix.tool.R;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LayoutMediaListDialogBinding extends ViewDataBinding {
    public static final int DEFAULT_FLAG;
    @NonNull
    public final View maskView;
  @NonNull
  public final RecyclerView mediaList;

    static {
        DEFAULT_FLAG = 0;
    }

    public LayoutMediaListDialogBinding(Object _bindingComponent, View _root, View maskView,
        RecyclerView mediaList) {
        super(_bindingComponent, _root, 0);
        this.maskView = maskView;
        this.mediaList = mediaList;
    }


  /**
   * Inflates R.layout.layout_media_list_dialog through the default DataBindingComponent. With
   * attachToRoot false, root only supplies layout parameters and the view is not added to it.
   */
  @NonNull
  public static LayoutMediaListDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<LayoutMediaListDialogBinding>inflateInternal(inflater, R.layout.layout_media_list_dialog, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
