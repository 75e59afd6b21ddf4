/*
 * Abstract binding for item_toolbar_layout_base that exposes three views as final fields.
 * ItemToolbarLayoutBaseBindingImpl supplies those views from the mapped view tree, and inflate
 * creates an instance through the data-binding framework.
 */
package com.selnolix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnolix.common.R;

public abstract class ItemToolbarLayoutBaseBinding extends ViewDataBinding {
  public static final int LOCAL_FIELD_COUNT = 0;

  @NonNull
  public final ConstraintLayout baseToolbarBack;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView title;

  public ItemToolbarLayoutBaseBinding(Object _bindingComponent, View _root,
      ConstraintLayout baseToolbarBack, ConstraintLayout rootLayout, TextView title) {
    // The 0 passed up matches LOCAL_FIELD_COUNT, since the layout observes no fields.
    super(_bindingComponent, _root, 0);
    this.baseToolbarBack = baseToolbarBack;
    this.rootLayout = rootLayout;
    this.title = title;
  }

  @NonNull
  public static ItemToolbarLayoutBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToParent false, so the caller must add the binding's root
    // to a hierarchy itself.
    return ViewDataBinding.<ItemToolbarLayoutBaseBinding>inflateInternal(inflater, R.layout.item_toolbar_layout_base, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
