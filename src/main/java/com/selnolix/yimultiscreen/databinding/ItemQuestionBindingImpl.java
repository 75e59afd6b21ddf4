/*
 * Concrete binding for a question row. It finds the root and six views in the inflated tree and
 * passes them to the base class. Nothing is bound, so the dirty flag only tracks whether a rebind
 * is pending: invalidateAll sets it and executeBindings clears it.
 */
package com.selnolix.yimultiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnolix.yimultiscreen.R;

public class ItemQuestionBindingImpl extends ItemQuestionBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, itemLayout; the others are found by id.
        sViewsWithIds = new SparseIntArray();
        // Each value is a fixed slot index in the bindings array; changing one means changing the
        // matching cast in the constructor too.
        sViewsWithIds.put(R.id.answer_layout, 1);
        sViewsWithIds.put(R.id.answer_text, 2);
        sViewsWithIds.put(R.id.arrow_icon, 3);
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.item_root, 5);
        sViewsWithIds.put(R.id.question_text, 6);
    }

    public ItemQuestionBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Seven slots: the root plus the six ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ItemQuestionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order must match the base constructor.
        super(bindingComponent, root
            , (ConstraintLayout) bindings[5]
            , (TextView) bindings[6]
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[1]
            , (View) bindings[4]
            , (TextView) bindings[2]
            , (ConstraintLayout) bindings[0]
            );
        // The root's tag is cleared so that setRootTag can record this binding on it.
        this.itemLayout.setTag(null);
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
        // Reports any variable id as set, yet stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        // Only clears the flag, because there is nothing to apply.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag 0x1 invalidate all
    public long mDirtyFlags = 0xffffffffffffffffL;
}
