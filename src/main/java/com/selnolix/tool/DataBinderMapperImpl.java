package com.selnolix.tool;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnolix.tool.databinding.ActivityDlnaCastBindingImpl;
import com.selnolix.tool.databinding.ActivityScreenBindingImpl;
import com.selnolix.tool.databinding.ActivitySelectDirBindingImpl;
import com.selnolix.tool.databinding.FragmentImageCastBindingImpl;
import com.selnolix.tool.databinding.FragmentScreenImageBindingImpl;
import com.selnolix.tool.databinding.FragmentScreenVideoBindingImpl;
import com.selnolix.tool.databinding.FragmentVideoCastBindingImpl;
import com.selnolix.tool.databinding.ItemDlnaScreenListBindingImpl;
import com.selnolix.tool.databinding.ItemPhotoBucketBindingImpl;
import com.selnolix.tool.databinding.ItemPhotoListBindingImpl;
import com.selnolix.tool.databinding.ItemScreenListBindingImpl;
import com.selnolix.tool.databinding.LayoutMediaControlBindingImpl;
import com.selnolix.tool.databinding.LayoutMediaListDialogBindingImpl;
import com.selnolix.tool.databinding.LayoutProgressViewBindingImpl;
import com.selnolix.tool.databinding.LayoutToolbarBindingImpl;
import com.selnolix.tool.databinding.ScreenShareFloatingUnfoldBindingImpl;
import com.selnolix.tool.databinding.ScreenShareFloatingNoteBindingImpl;
import com.selnolix.tool.databinding.ScreenShareFloatingBindingImpl;
import com.selnolix.tool.databinding.ScreenControlButtonBindingImpl;
import com.selnolix.tool.databinding.LayoutScreenControlLoadingBindingImpl;
import com.selnolix.tool.databinding.ActivityScreenControlBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's layout resources to their binding classes. Each layout appears in five places
 * that must agree: a LAYOUT_ constant, a put in INTERNAL_LAYOUT_ID_LOOKUP, a switch case in
 * getDataBinder, the expected tag string in that case, and an entry in InnerLayoutIdLookup. Adding
 * or renaming a layout means updating all five.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0. SparseIntArray.get returns 0 for a missing key, so 0 must stay
   * free to mean "not a layout of this module". They must also be distinct, or two layouts would
   * land on the same switch case.
   */
  private static final int LAYOUT_ACTIVITYDLNACAST = 2;

  private static final int LAYOUT_ACTIVITYSCREEN = 4;

  private static final int LAYOUT_ACTIVITYSELECTDIR = 6;

  private static final int LAYOUT_FRAGMENTIMAGECAST = 13;

  private static final int LAYOUT_FRAGMENTSCREENIMAGE = 14;

  private static final int LAYOUT_FRAGMENTSCREENVIDEO = 15;

  private static final int LAYOUT_FRAGMENTVIDEOCAST = 17;

  private static final int LAYOUT_ITEMDLNASCREENLIST = 19;

  private static final int LAYOUT_ITEMPHOTOBUCKET = 23;

  private static final int LAYOUT_ITEMPHOTOLIST = 24;

  private static final int LAYOUT_ITEMSCREENLIST = 25;

  private static final int LAYOUT_LAYOUTMEDIACONTROL = 26;

  private static final int LAYOUT_LAYOUTMEDIALISTDIALOG = 27;

  private static final int LAYOUT_LAYOUTPROGRESSVIEW = 29;

  private static final int LAYOUT_LAYOUTTOOLBAR = 31;

  private static final int LAYOUT_SCREENSHAREFLOATINGUNFOLD = 35;

  private static final int LAYOUT_SCREENSHAREFLOATINGNOTE = 34;

  private static final int LAYOUT_SCREENSHAREFLOATING = 33;

  private static final int LAYOUT_SCREENCONTROLBUTTON = 32;

  private static final int LAYOUT_LAYOUTSCREENCONTROLLOADING = 30;

  private static final int LAYOUT_ACTIVITYSCREENCONTROL = 5;

  /**
   * The capacity of 35 matches the number of layouts below. It is only an initial size; the array
   * grows if more are put.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(35);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dlna_cast, LAYOUT_ACTIVITYDLNACAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_screen, LAYOUT_ACTIVITYSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_dir, LAYOUT_ACTIVITYSELECTDIR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_image_cast, LAYOUT_FRAGMENTIMAGECAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_screen_image, LAYOUT_FRAGMENTSCREENIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_screen_video, LAYOUT_FRAGMENTSCREENVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_cast, LAYOUT_FRAGMENTVIDEOCAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_dlna_screen_list, LAYOUT_ITEMDLNASCREENLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_photo_bucket, LAYOUT_ITEMPHOTOBUCKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_photo_list, LAYOUT_ITEMPHOTOLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_screen_list, LAYOUT_ITEMSCREENLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_media_control, LAYOUT_LAYOUTMEDIACONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_media_list_dialog, LAYOUT_LAYOUTMEDIALISTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_progress_view, LAYOUT_LAYOUTPROGRESSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar, LAYOUT_LAYOUTTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_share_floating_unfold, LAYOUT_SCREENSHAREFLOATINGUNFOLD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_share_floating_note, LAYOUT_SCREENSHAREFLOATINGNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_share_floating, LAYOUT_SCREENSHAREFLOATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.screen_control_button, LAYOUT_SCREENCONTROLBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_screen_control_loading, LAYOUT_LAYOUTSCREENCONTROLLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_screen_control, LAYOUT_ACTIVITYSCREENCONTROL);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here. The method then skips the switch and returns null, so
    // this mapper never throws for layouts outside its own table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag tells which layout variant was inflated. The check is made only for
      // known layouts, before the switch.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag cannot be matched to a variant, so this is treated
        // as an error rather than returning null.
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch. A local id that is in the table but has no case here falls out
      // of the switch and returns null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDLNACAST: {
          if ("layout/activity_dlna_cast_0".equals(tag)) {
            return new ActivityDlnaCastBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_dlna_cast is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCREEN: {
          if ("layout/activity_screen_0".equals(tag)) {
            return new ActivityScreenBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTDIR: {
          if ("layout/activity_select_dir_0".equals(tag)) {
            return new ActivitySelectDirBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_select_dir is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMAGECAST: {
          if ("layout/fragment_image_cast_0".equals(tag)) {
            return new FragmentImageCastBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_image_cast is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCREENIMAGE: {
          if ("layout/fragment_screen_image_0".equals(tag)) {
            return new FragmentScreenImageBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_screen_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCREENVIDEO: {
          if ("layout/fragment_screen_video_0".equals(tag)) {
            return new FragmentScreenVideoBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_screen_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEOCAST: {
          if ("layout/fragment_video_cast_0".equals(tag)) {
            return new FragmentVideoCastBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_video_cast is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDLNASCREENLIST: {
          if ("layout/item_dlna_screen_list_0".equals(tag)) {
            return new ItemDlnaScreenListBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for item_dlna_screen_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTOBUCKET: {
          if ("layout/item_photo_bucket_0".equals(tag)) {
            return new ItemPhotoBucketBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for item_photo_bucket is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPHOTOLIST: {
          if ("layout/item_photo_list_0".equals(tag)) {
            return new ItemPhotoListBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for item_photo_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSCREENLIST: {
          if ("layout/item_screen_list_0".equals(tag)) {
            return new ItemScreenListBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for item_screen_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMEDIACONTROL: {
          if ("layout/layout_media_control_0".equals(tag)) {
            return new LayoutMediaControlBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_media_control is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMEDIALISTDIALOG: {
          if ("layout/layout_media_list_dialog_0".equals(tag)) {
            return new LayoutMediaListDialogBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_media_list_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPROGRESSVIEW: {
          if ("layout/layout_progress_view_0".equals(tag)) {
            return new LayoutProgressViewBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_progress_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCREENCONTROL: {
          if ("layout/activity_screen_control_0".equals(tag)) {
            return new ActivityScreenControlBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for activity_screen_control is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSCREENCONTROLLOADING: {
          if ("layout/layout_screen_control_loading_0".equals(tag)) {
            return new LayoutScreenControlLoadingBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_screen_control_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENCONTROLBUTTON: {
          if ("layout/screen_control_button_0".equals(tag)) {
            return new ScreenControlButtonBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for screen_control_button is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENSHAREFLOATING: {
          if ("layout/screen_share_floating_0".equals(tag)) {
            return new ScreenShareFloatingBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for screen_share_floating is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENSHAREFLOATINGNOTE: {
          if ("layout/screen_share_floating_note_0".equals(tag)) {
            return new ScreenShareFloatingNoteBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for screen_share_floating_note is invalid. Received: " + tag);
        }
        case  LAYOUT_SCREENSHAREFLOATINGUNFOLD: {
          if ("layout/screen_share_floating_unfold_0".equals(tag)) {
            return new ScreenShareFloatingUnfoldBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for screen_share_floating_unfold is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBAR: {
          if ("layout/layout_toolbar_0".equals(tag)) {
            return new LayoutToolbarBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * This is the variant for several root views. It returns null in every case: null or empty
   * input, an unknown layout, and a known layout once its first view has a tag.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array has no views[0] to read, so it is rejected before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // This mirrors the single-view method: a known layout whose first view has no tag is an
        // error.
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * This is the reverse of the tag check in getDataBinder. It turns a tag string such as
   * "layout/item_device_0" into the resource id R.layout.item_device.
   */
  @Override
  public final int getLayoutId(String tag) {
    // A null tag returns 0 instead of being passed to HashMap.get, which keeps the "not found"
    // result uniform.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives a null Integer. Unboxing it directly would throw, so it becomes 0, the
    // same value used for a missing key in INTERNAL_LAYOUT_ID_LOOKUP.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the binding property name for a local id, e.g. 5 gives "model". For an id outside 0–7,
   * SparseArray.get returns null, and that null is passed on to the caller.
   */
  @Override
  public final String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * These are the other mappers this one sits beside. Layouts or ids that this class answers with
   * null or 0 are left for them.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 equals the number of mappers added below. The list is built fresh on every
    // call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Order matters to any caller that walks this list in sequence and stops at the first answer.
    // The library's base adapters mapper comes first, and this module's common mapper second.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.selnolix.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * A lookup from the binding property ids used by convertBrIdToString to their names. The ids run
   * 0–7 with no gaps, which matches the capacity of 8.
   */
  public static final class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Id 0 is "_all", not a real property. The others follow in alphabetical order from 1.
      // Inserting a name means shifting every id after it.
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "fold");
      sKeys.put(3, "hasState");
      sKeys.put(4, "icon");
      sKeys.put(5, "model");
      sKeys.put(6, "name");
      sKeys.put(7, "note");
    }
  }

  /**
   * A lookup from tag strings to resource ids, used by getLayoutId. Each key is "layout/" plus the
   * layout file name plus "_0", and must match the tag tested in the matching getDataBinder case.
   * A mismatch would make the two directions disagree about the same layout.
   */
  public static final class InnerLayoutIdLookup {
    /**
     * The capacity of 35 is the layout count. HashMap resizes past its load factor, so this size
     * is not exact and does not cap the count.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(35);

    static {
      // The fully qualified R here is the same class as the plain R used in
      // INTERNAL_LAYOUT_ID_LOOKUP, since both are in com.selnolix.tool. Values from the two tables
      // can therefore be compared directly.
      sKeys.put("layout/activity_dlna_cast_0", com.selnolix.tool.R.layout.activity_dlna_cast);
      sKeys.put("layout/activity_screen_0", com.selnolix.tool.R.layout.activity_screen);
      sKeys.put("layout/activity_select_dir_0", com.selnolix.tool.R.layout.activity_select_dir);
      sKeys.put("layout/fragment_image_cast_0", com.selnolix.tool.R.layout.fragment_image_cast);
      sKeys.put("layout/fragment_screen_image_0", com.selnolix.tool.R.layout.fragment_screen_image);
      sKeys.put("layout/fragment_screen_video_0", com.selnolix.tool.R.layout.fragment_screen_video);
      sKeys.put("layout/fragment_video_cast_0", com.selnolix.tool.R.layout.fragment_video_cast);
      sKeys.put("layout/item_dlna_screen_list_0", com.selnolix.tool.R.layout.item_dlna_screen_list);
      sKeys.put("layout/item_photo_bucket_0", com.selnolix.tool.R.layout.item_photo_bucket);
      sKeys.put("layout/item_photo_list_0", com.selnolix.tool.R.layout.item_photo_list);
      sKeys.put("layout/item_screen_list_0", com.selnolix.tool.R.layout.item_screen_list);
      sKeys.put("layout/layout_media_control_0", com.selnolix.tool.R.layout.layout_media_control);
      sKeys.put("layout/layout_media_list_dialog_0", com.selnolix.tool.R.layout.layout_media_list_dialog);
      sKeys.put("layout/layout_progress_view_0", com.selnolix.tool.R.layout.layout_progress_view);
      sKeys.put("layout/layout_toolbar_0", com.selnolix.tool.R.layout.layout_toolbar);
      sKeys.put("layout/activity_screen_control_0", com.selnolix.tool.R.layout.activity_screen_control);
      sKeys.put("layout/layout_screen_control_loading_0", com.selnolix.tool.R.layout.layout_screen_control_loading);
      sKeys.put("layout/screen_control_button_0", com.selnolix.tool.R.layout.screen_control_button);
      sKeys.put("layout/screen_share_floating_0", com.selnolix.tool.R.layout.screen_share_floating);
      sKeys.put("layout/screen_share_floating_note_0", com.selnolix.tool.R.layout.screen_share_floating_note);
      sKeys.put("layout/screen_share_floating_unfold_0", com.selnolix.tool.R.layout.screen_share_floating_unfold);
    }
  }
}

