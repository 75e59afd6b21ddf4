/*
 * Abstract binding for an install source item with four view fields and two bindable variables: a
 * source name and a nullable visibility Boolean. The subclass implements the abstract setters,
 * which store the value, mark it dirty and request a rebind. The getters return whatever was last
 * set, or null before any call. inflate builds a detached item with the default binding component.
 */
package com.selnolix.tool.databinding;

import com.selnolix.tool.R;
import androidx.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemInstallSourceBinding extends ViewDataBinding {
  public static final int DEFAULT_VALUE = 0;

  @NonNull
  public final ImageView leftIconView;

  @NonNull
  public final ImageView sourceIconView;

  @NonNull
  public final TextView sourceNameView;

  @NonNull
  public final TextView sourceStatusView;

  @Bindable
  public String mSourceName;

  /**
   * Null is allowed and is bound as false.
   */
  @Bindable
  public Boolean mSourceVisible;

  public ItemInstallSourceBinding(Object _bindingComponent, View _root, ImageView leftIconView,
      ImageView sourceIconView, TextView sourceNameView, TextView sourceStatusView) {
    // The 0 means neither variable is observed as a field; changes arrive only through the
    // setters.
    super(_bindingComponent, _root, 0);
    this.leftIconView = leftIconView;
    this.sourceIconView = sourceIconView;
    this.sourceNameView = sourceNameView;
    this.sourceStatusView = sourceStatusView;
  }

  public abstract void setSourceName(@Nullable String sourceName);

  public abstract void setSourceVisible(@Nullable Boolean sourceVisible);

  @Nullable
  public String getSourceName() {
    return mSourceName;
  }

  @Nullable
  public Boolean isSourceVisible() {
    return mSourceVisible;
  }

  @NonNull
  public static ItemInstallSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<ItemInstallSourceBinding>inflateInternal(inflater, R.layout.item_install_source, null, false,
        DataBindingUtil.getDefaultComponent());
  }
}
