/*
 * Finds a photo-bucket item's views by id, passes four of them to the abstract binding and tracks
 * a single dirty bit that is set on invalidation and cleared on execution. The constructor steps
 * run in order: map ids to slots, build the parent, tag the root, then invalidate, which queues
 * the first binding pass.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.selnolix.tool.R;

public class ItemPhotoBucketBindingImpl extends ItemPhotoBucketBinding  {

    /**
     * Slot 0 of the mapped array is the root. So R.id.tv_photo_name at 2 becomes bindings[2],
     * which is later passed as photoName.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_photo_thumb, 1);
        sViewsWithIds.put(R.id.tv_photo_name, 2);
        sViewsWithIds.put(R.id.tv_photo_count, 3);
        sViewsWithIds.put(R.id.select_photo, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    public ItemPhotoBucketBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ItemPhotoBucketBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: slot 4 goes in as
        // selectPhoto before slot 3 goes in as photoCount. A view of a different type at any slot
        // throws ClassCastException here.
        super(root,
            ((ImageView) bindings[1])
            , ((ImageView) bindings[4])
            , ((TextView) bindings[3])
            , ((TextView) bindings[2])
            , bindingComponent
            );
        // view with an id but no field of its own
        View divider = (View) bindings[5];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * No variables or expressions exist, so a pass only clears the flag, and hasPendingBindings
     * then returns false.
     */
    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
