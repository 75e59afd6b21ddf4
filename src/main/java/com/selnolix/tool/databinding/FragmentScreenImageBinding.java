/*
 * Holds the inflated screen-image layout and its single photo view, ivShowPhoto. Both inflate
 * overloads pass the layout resource and the default binding component to
 * ViewDataBinding.inflateInternal, which builds the concrete binding for that layout.
 */
package com.selnolix.tool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.selnolix.tool.R;

/** Binding of fragment_screen_image.xml. */
public abstract class FragmentScreenImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivShowPhoto;

  public FragmentScreenImageBinding(Object _bindingComponent, View _root, ImageView ivShowPhoto) {
    // Passes 0 as the count of observed local fields, because the layout binds no observable data.
    super(_bindingComponent, _root, 0);
    this.ivShowPhoto = ivShowPhoto;
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static FragmentScreenImageBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentScreenImageBinding>inflateInternal(inflater, R.layout.fragment_screen_image, null, false,
        DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentScreenImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<FragmentScreenImageBinding>inflateInternal(inflater, R.layout.fragment_screen_image, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
