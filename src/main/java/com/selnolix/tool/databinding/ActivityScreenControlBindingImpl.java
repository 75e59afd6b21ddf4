/*
 * Concrete binding for the screen control layout. mapBindings fills twelve slots. Eight slots hold
 * the roots of included key buttons and one holds the waiting overlay's root, and each of these is
 * turned into its own binding by bind with the matching layout id. Every lifecycle call fans out
 * from this binding to those nine children: invalidateAll, hasPendingBindings, setLifecycleOwner
 * and executeBindings. On a pass whose bit 0 is set, each button's icon is assigned before all
 * children run their own pending bindings.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.selnolix.tool.R;

public class ActivityScreenControlBindingImpl extends ActivityScreenControlBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1 is the video frame and slot 2 the panel. Slots 3 to 10 are the eight buttons and
        // slot 11 is the overlay. Slot 0 is the root, so twelve slots are mapped.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_container, 1);
        sViewsWithIds.put(R.id.btn_layout, 2);
        sViewsWithIds.put(R.id.screen_control_button_exit, 3);
        sViewsWithIds.put(R.id.screen_control_button_back, 4);
        sViewsWithIds.put(R.id.screen_control_button_home, 5);
        sViewsWithIds.put(R.id.screen_control_button_menu, 6);
        sViewsWithIds.put(R.id.screen_control_button_custom, 7);
        sViewsWithIds.put(R.id.screen_control_button_minus_volume, 8);
        sViewsWithIds.put(R.id.screen_control_button_plus_volume, 9);
        sViewsWithIds.put(R.id.screen_control_button_more, 10);
        sViewsWithIds.put(R.id.waiting_layout, 11);
    }

    /**
     * Bit 0 is the only flag. Starting with every bit set makes the first pass load the icons.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityScreenControlBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // No IncludedLayouts table is passed, so each include arrives as a plain view and is bound
        // by hand in the constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private ActivityScreenControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order matches the parent's parameters, not the slots. For example, back is slot 4
        // but comes before custom (slot 7) and exit (slot 3), and plus volume (slot 9) comes after
        // more (slot 10).
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , include(bindingComponent, bindings[4])
            , include(bindingComponent, bindings[7])
            , include(bindingComponent, bindings[3])
            , include(bindingComponent, bindings[5])
            , include(bindingComponent, bindings[6])
            , include(bindingComponent, bindings[8])
            , include(bindingComponent, bindings[10])
            , include(bindingComponent, bindings[9])
            , (FrameLayout) bindings[1]
            , (LayoutScreenControlLoadingBinding) bind(bindingComponent, (View) bindings[11], R.layout.layout_screen_control_loading)
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /** The included key button at this slot, bound to its own layout. */
    private static ScreenControlButtonBinding include(DataBindingComponent bindingComponent, Object view) {
        // Every call uses the same layout id, so each slot passed here must hold a root of the
        // button layout.
        return (ScreenControlButtonBinding) bind(bindingComponent, (View) view, R.layout.screen_control_button);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This binding's own bit is set first. Each child is then reset, and one rebind
                // request covers the whole tree.
                mDirtyFlags = 0x1L;
        }
        screenControlButtonExit.invalidateAll();
        screenControlButtonBack.invalidateAll();
        screenControlButtonHome.invalidateAll();
        screenControlButtonMenu.invalidateAll();
        screenControlButtonCustom.invalidateAll();
        screenControlButtonMinusVolume.invalidateAll();
        screenControlButtonPlusVolume.invalidateAll();
        screenControlButtonMore.invalidateAll();
        waitingLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own mask is checked before the children, and the check stops at the
            // first child that still has pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return screenControlButtonExit.hasPendingBindings()
            || screenControlButtonBack.hasPendingBindings()
            || screenControlButtonHome.hasPendingBindings()
            || screenControlButtonMenu.hasPendingBindings()
            || screenControlButtonCustom.hasPendingBindings()
            || screenControlButtonMinusVolume.hasPendingBindings()
            || screenControlButtonPlusVolume.hasPendingBindings()
            || screenControlButtonMore.hasPendingBindings()
            || waitingLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The children are separate bindings, so the same owner is passed to each after the base
        // stores it.
        super.setLifecycleOwner(lifecycleOwner);
        screenControlButtonExit.setLifecycleOwner(lifecycleOwner);
        screenControlButtonBack.setLifecycleOwner(lifecycleOwner);
        screenControlButtonHome.setLifecycleOwner(lifecycleOwner);
        screenControlButtonMenu.setLifecycleOwner(lifecycleOwner);
        screenControlButtonCustom.setLifecycleOwner(lifecycleOwner);
        screenControlButtonMinusVolume.setLifecycleOwner(lifecycleOwner);
        screenControlButtonPlusVolume.setLifecycleOwner(lifecycleOwner);
        screenControlButtonMore.setLifecycleOwner(lifecycleOwner);
        waitingLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a flag set during the pass survives
        // for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0 comes from the initial all-ones value or from invalidateAll. Icons are therefore
        // set on the first pass and after each invalidateAll; other passes only run the children.
        if ((dirtyFlags & 0x1L) != 0) {
            // The include tags set each button's icon in the layout (icon="@{@drawable/…}").
            android.content.Context context = getRoot().getContext();
            // Drawables are looked up through AppCompatResources using the root view's context.
            screenControlButtonExit.setIcon(AppCompatResources.getDrawable(context, R.drawable.screen_control_ic_exit));
            screenControlButtonBack.setIcon(AppCompatResources.getDrawable(context, R.drawable.screen_control_ic_back));
            screenControlButtonHome.setIcon(AppCompatResources.getDrawable(context, R.drawable.screen_control_ic_home));
            screenControlButtonMenu.setIcon(AppCompatResources.getDrawable(context, R.drawable.screen_control_ic_menu));
            screenControlButtonCustom.setIcon(AppCompatResources.getDrawable(context, R.drawable.screen_control_ic_custom));
            screenControlButtonMinusVolume.setIcon(AppCompatResources.getDrawable(context, R.drawable.screen_control_ic_vol_minus));
            screenControlButtonPlusVolume.setIcon(AppCompatResources.getDrawable(context, R.drawable.screen_control_ic_vol_plus));
            screenControlButtonMore.setIcon(AppCompatResources.getDrawable(context, R.drawable.screen_control_ic_more));
        }
        // The children run after their icons are assigned in this same pass, and executeBindingsOn
        // runs each one's pending work now.
        executeBindingsOn(screenControlButtonExit);
        executeBindingsOn(screenControlButtonBack);
        executeBindingsOn(screenControlButtonHome);
        executeBindingsOn(screenControlButtonMenu);
        executeBindingsOn(screenControlButtonCustom);
        executeBindingsOn(screenControlButtonMinusVolume);
        executeBindingsOn(screenControlButtonPlusVolume);
        executeBindingsOn(screenControlButtonMore);
        executeBindingsOn(waitingLayout);
    }
}
