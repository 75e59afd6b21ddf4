/*
 * Concrete landscape fail-dialog binding. mapBindings fills a four-slot array: slot 0 holds the
 * root ConstraintLayout and slots 1–3 hold the views in sViewsWithIds. Only slots 3 and 2 reach
 * the base, and because there are no variables, executeBindings only clears the dirty flag.
 */
package com.selnolix.common.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnolix.common.R;

public class LayoutLandscapeFailDialogBindingImpl extends LayoutLandscapeFailDialogBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // iv_failure takes slot 1 but is never handed to the base, so it stays unreachable.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_failure, 1);
        sViewsWithIds.put(R.id.tv_failure_content, 2);
        sViewsWithIds.put(R.id.tv_confirm, 3);
    }

    public LayoutLandscapeFailDialogBindingImpl(@NonNull android.view.View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private LayoutLandscapeFailDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot 3 (tv_confirm) becomes confirmButton and slot 2 (tv_failure_content) becomes
        // tvFailureContent.
        super(bindingComponent, root
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // The root was cast to ConstraintLayout and its tag cleared just above; setRootTag now
        // attaches this binding to it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial flags with 0x1 before asking for a rebind.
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
        // Any id is accepted and nothing is stored.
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
            // Clearing the flag is the whole rebind; no views change.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
