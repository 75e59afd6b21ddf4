/*
 * Concrete binding for the privacy dialog. It locates five views by id plus the included tip
 * layout and registers the tip as a contained binding. It forwards invalidation, pending checks,
 * the lifecycle owner and execution to the tip. The dialog binds nothing itself, so its own dirty
 * flag only marks a pending rebind.
 */
package com.selnolix.yimultiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.selnolix.yimultiscreen.R;

public class LayoutPrivacyDialogBindingImpl extends LayoutPrivacyDialogBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Seven slots: the root at 0, the ids at 1 to 5 and the include at 6.
    sIncludes = new IncludedLayouts(7);
    // The include sits directly under the root (view index 0), and its binding goes into slot 6.
    sIncludes.setIncludes(0, new String[] {"layout_privacy_tip"}, new int[] {6},
        new int[] {R.layout.layout_privacy_tip});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_view, 1);
    sViewsWithIds.put(R.id.body_view, 2);
    sViewsWithIds.put(R.id.agree_button, 3);
    sViewsWithIds.put(R.id.close_icon, 4);
    sViewsWithIds.put(R.id.cancel_button, 5);
  }

  public LayoutPrivacyDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  /**
   * Takes the arguments in the other order and delegates to the constructor above.
   */
  public LayoutPrivacyDialogBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    this(bindingComponent, root);
  }

  private LayoutPrivacyDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (android.widget.TextView) bindings[1],
        (android.widget.TextView) bindings[2],
        (android.widget.TextView) bindings[3],
        (android.widget.ImageView) bindings[4],
        (android.widget.TextView) bindings[5],
        (LayoutPrivacyTipBinding) bindings[6]);
    ((android.view.View) bindings[0]).setTag(null);
    // Links the tip to this binding, so rebind requests from the tip are routed through this
    // binding.
    setContainedBinding(this.tip);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    tip.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return tip.hasPendingBindings();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts every variable id without storing anything.
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passes the owner to the tip as well, so the included layout observes the same lifecycle.
    tip.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(tip);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
