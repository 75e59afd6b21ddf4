/*
 * Binds a photo list item by looking up five ids in the inflated tree, handing those views to the
 * abstract binding and then keeping one dirty bit. Construction maps the ids, tags the root so the
 * root can return this binding later, and calls invalidateAll to queue the first pass, which has
 * nothing to evaluate.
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

public class ItemPhotoListBindingImpl extends ItemPhotoListBinding  {

    /**
     * Six slots result: slot 0 is the root layout and slots 1 to 5 follow these entries. For
     * example, R.id.select fills slot 4, which becomes selectView.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.maskLayer, 1);
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.tv_number, 3);
        sViewsWithIds.put(R.id.select, 4);
        sViewsWithIds.put(R.id.tv_video_duration, 5);
    }

    public ItemPhotoListBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ItemPhotoListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is cast only to View, so any view type is accepted for maskLayer. The other casts
        // throw ClassCastException if the layout has a different view type there.
        super(root,
            ((View) bindings[1])
            , ((ImageView) bindings[2])
            , ((ImageView) bindings[4])
            , ((TextView) bindings[3])
            , ((TextView) bindings[5])
            , bindingComponent
            );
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

    /**
     * Returns true from construction until the first executeBindings, because invalidateAll leaves
     * 0x1 in the flags.
     */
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

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
