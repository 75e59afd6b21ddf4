/*
 * Holds direct references to the four views of a photo-bucket list item. A subclass finds those
 * views and passes them in, so callers reach them without lookups.
 */
package com.selnolix.tool.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemPhotoBucketBinding extends ViewDataBinding {
    @NonNull
    public final ImageView photoThumb;
  @NonNull
  public final ImageView selectPhoto;
  @NonNull
  public final TextView photoCount;
  @NonNull
  public final TextView photoName;

    /**
     * Unlike the other bindings here, the root comes first and the binding component last. The 0
     * tells ViewDataBinding there are no observable fields to watch.
     */
    public ItemPhotoBucketBinding(View _root, ImageView photoThumb, ImageView selectPhoto,
        TextView photoCount, TextView photoName, Object _bindingComponent) {
        super(_bindingComponent, _root, 0);
        this.photoThumb = photoThumb;
        this.selectPhoto = selectPhoto;
        this.photoCount = photoCount;
        this.photoName = photoName;
    }

}
