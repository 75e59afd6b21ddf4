/*
 * Maps this module's three data-binding layouts to their generated binding classes. getDataBinder
 * turns a layout resource id into a local id 1–3 through INTERNAL_LAYOUT_ID_LOOKUP, checks the
 * root view's tag against the expected "layout/<name>_0" string and constructs the matching Impl.
 * getLayoutId runs the reverse lookup, from tag to resource id, through LayoutIdTable.
 * collectDependencies adds the base-adapters mapper from the data-binding library.
 */
package com.selnolix.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnolix.common.databinding.ItemToolbarLayoutBaseBindingImpl;
import com.selnolix.common.databinding.LayoutConnectFailDialogBindingImpl;
import com.selnolix.common.databinding.LayoutLandscapeFailDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMTOOLBARLAYOUTBASE = 1;

  private static final int LAYOUT_LAYOUTCONNECTFAILDIALOG = 2;

  private static final int LAYOUT_LAYOUTLANDSCAPEFAILDIALOG = 3;

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key. A layout id from
   * outside this module therefore reads as 0, and getDataBinder returns null for it.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_toolbar_layout_base, LAYOUT_ITEMTOOLBARLAYOUTBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_connect_fail_dialog, LAYOUT_LAYOUTCONNECTFAILDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_landscape_fail_dialog, LAYOUT_LAYOUTLANDSCAPEFAILDIALOG);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout must carry its tag on the root view; a missing tag throws a
      // RuntimeException instead of giving a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMTOOLBARLAYOUTBASE: {
          // The tag must match exactly, e.g. "layout/item_toolbar_layout_base_0"; any other tag
          // for this layout throws IllegalArgumentException. These strings are the same keys that
          // LayoutIdTable maps back to resource ids.
          if("layout/item_toolbar_layout_base_0".equals(tag)) {
            return new ItemToolbarLayoutBaseBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for item_toolbar_layout_base is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCONNECTFAILDIALOG: {
          if("layout/layout_connect_fail_dialog_0".equals(tag)) {
            return new LayoutConnectFailDialogBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for layout_connect_fail_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLANDSCAPEFAILDIALOG: {
          if("layout/layout_landscape_fail_dialog_0".equals(tag)) {
            return new LayoutLandscapeFailDialogBindingImpl(view, bindingComponent);
          }
          throw new IllegalArgumentException("The tag for layout_landscape_fail_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // This overload returns null in every case. A null or empty array returns before any lookup,
    // and for a known layout it still throws when the first view has no tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdTable.layoutTags.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Only id 0 is registered, as "_all", so any other id returns null.
    String tmpVal = BrIdHolder.brIdNames.get(localId);
    return tmpVal;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static final class BrIdHolder {
    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);
    static {
      brIdNames.put(0, "_all");
    }
  }

  public static final class LayoutIdTable {
    public static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(3);
    static {
      layoutTags.put("layout/item_toolbar_layout_base_0", R.layout.item_toolbar_layout_base);
      layoutTags.put("layout/layout_connect_fail_dialog_0", R.layout.layout_connect_fail_dialog);
      layoutTags.put("layout/layout_landscape_fail_dialog_0", R.layout.layout_landscape_fail_dialog);
    }
  }
}
