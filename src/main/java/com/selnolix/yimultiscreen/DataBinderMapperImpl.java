/*
 * Maps this module's layout resource ids and view tags to their generated binding classes for the
 * androidx data binding runtime. A resource id first passes through INTERNAL_LAYOUT_ID_LOOKUP to a
 * small local constant. getDataBinder switches on that constant and checks the root view's tag
 * against the expected string before constructing the binding. getLayoutId performs the reverse
 * lookup from tag to resource id, and convertBrIdToString names binding variable ids.
 * collectDependencies returns the mappers of the base adapters library and of the common and tool
 * modules.
 */
package com.selnolix.yimultiscreen;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnolix.yimultiscreen.databinding.ActivityAboutBindingImpl;
import com.selnolix.yimultiscreen.databinding.ActivityMyPageBindingImpl;
import com.selnolix.yimultiscreen.databinding.ActivityNormalQuestionBindingImpl;
import com.selnolix.yimultiscreen.databinding.ActivityWebBindingImpl;
import com.selnolix.yimultiscreen.databinding.DialogClearDataBindingImpl;
import com.selnolix.yimultiscreen.databinding.DialogUpdateBindingImpl;
import com.selnolix.yimultiscreen.databinding.ItemQuestionBindingImpl;
import com.selnolix.yimultiscreen.databinding.LayoutPrivacyDialogBindingImpl;
import com.selnolix.yimultiscreen.databinding.LayoutPrivacyTipBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
   * treats anything not above 0 as unknown.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYMYPAGE = 2;

  private static final int LAYOUT_ACTIVITYNORMALQUESTION = 3;

  private static final int LAYOUT_ACTIVITYWEB = 4;

  private static final int LAYOUT_DIALOGCLEARDATA = 5;

  private static final int LAYOUT_DIALOGUPDATE = 6;

  private static final int LAYOUT_ITEMQUESTION = 7;

  private static final int LAYOUT_LAYOUTPRIVACYDIALOG = 8;

  private static final int LAYOUT_LAYOUTPRIVACYTIP = 9;

  /**
   * Capacity 9 matches the nine layouts registered in the static block below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnolix.yimultiscreen.R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnolix.yimultiscreen.R.layout.activity_my_page, LAYOUT_ACTIVITYMYPAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnolix.yimultiscreen.R.layout.activity_normal_question, LAYOUT_ACTIVITYNORMALQUESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnolix.yimultiscreen.R.layout.activity_web, LAYOUT_ACTIVITYWEB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnolix.yimultiscreen.R.layout.dialog_clear_data, LAYOUT_DIALOGCLEARDATA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnolix.yimultiscreen.R.layout.dialog_update, LAYOUT_DIALOGUPDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnolix.yimultiscreen.R.layout.item_question, LAYOUT_ITEMQUESTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnolix.yimultiscreen.R.layout.layout_privacy_dialog, LAYOUT_LAYOUTPRIVACYDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(com.selnolix.yimultiscreen.R.layout.layout_privacy_tip, LAYOUT_LAYOUTPRIVACYTIP);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // New mapper instances are created on every call, always in this fixed order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.selnolix.common.DataBinderMapperImpl());
    result.add(new com.selnolix.tool.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.dialog_update gives 6 and reaches the dialog_update case, while an id not
    // in the table gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Known layouts need a tag on the root view; a missing tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // The tag must equal the expected string exactly; the right layout id with any other tag
          // throws IllegalArgumentException naming the layout and the tag received.
          if("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYPAGE: {
          if("layout/activity_my_page_0".equals(tag)) {
            return new ActivityMyPageBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_my_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNORMALQUESTION: {
          if("layout/activity_normal_question_0".equals(tag)) {
            return new ActivityNormalQuestionBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_normal_question is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCLEARDATA: {
          if("layout/dialog_clear_data_0".equals(tag)) {
            return new DialogClearDataBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for dialog_clear_data is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPDATE: {
          if("layout/dialog_update_0".equals(tag)) {
            return new DialogUpdateBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMQUESTION: {
          if("layout/item_question_0".equals(tag)) {
            return new ItemQuestionBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for item_question is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPRIVACYDIALOG: {
          if("layout/layout_privacy_dialog_0".equals(tag)) {
            return new LayoutPrivacyDialogBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_privacy_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPRIVACYTIP: {
          if("layout/layout_privacy_tip_0".equals(tag)) {
            return new LayoutPrivacyTipBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_privacy_tip is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null. For a known layout only the first view's tag is checked,
    // and since no case constructs a binding here, the method returns null whenever it does not
    // throw.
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
    // A null tag maps to 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing happens only after the null check, so an unknown tag returns 0 rather than
    // throwing.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public final String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 through 9.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static final class InnerBrLookup {
    /**
     * Keys are binding variable ids and values are their names, with id 0 mapped to _all.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "cancelable");
      sKeys.put(2, "data");
      sKeys.put(3, "fold");
      sKeys.put(4, "hasState");
      sKeys.put(5, "icon");
      sKeys.put(6, "model");
      sKeys.put(7, "name");
      sKeys.put(8, "note");
      sKeys.put(9, "title");
    }
  }

  public static final class InnerLayoutIdLookup {
    /**
     * Inverse of INTERNAL_LAYOUT_ID_LOOKUP's keys: each of the nine tags maps to the resource id
     * of its layout, which getLayoutId returns.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_about_0", com.selnolix.yimultiscreen.R.layout.activity_about);
      sKeys.put("layout/activity_my_page_0", com.selnolix.yimultiscreen.R.layout.activity_my_page);
      sKeys.put("layout/activity_normal_question_0", com.selnolix.yimultiscreen.R.layout.activity_normal_question);
      sKeys.put("layout/activity_web_0", com.selnolix.yimultiscreen.R.layout.activity_web);
      sKeys.put("layout/dialog_clear_data_0", com.selnolix.yimultiscreen.R.layout.dialog_clear_data);
      sKeys.put("layout/dialog_update_0", com.selnolix.yimultiscreen.R.layout.dialog_update);
      sKeys.put("layout/item_question_0", com.selnolix.yimultiscreen.R.layout.item_question);
      sKeys.put("layout/layout_privacy_dialog_0", com.selnolix.yimultiscreen.R.layout.layout_privacy_dialog);
      sKeys.put("layout/layout_privacy_tip_0", com.selnolix.yimultiscreen.R.layout.layout_privacy_tip);
    }
  }
}
