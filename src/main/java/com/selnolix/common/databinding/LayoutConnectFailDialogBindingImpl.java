/*
 * Concrete connect-fail dialog binding. mapBindings fills a five-slot array from the root: slot 0
 * holds the root ConstraintLayout and slots 1–4 hold the views listed in sViewsWithIds. The
 * constructor passes these to the base, and because no variables exist, executeBindings only
 * clears the dirty flag.
 */
package com.selnolix.common.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnolix.common.R;

public class LayoutConnectFailDialogBindingImpl extends LayoutConnectFailDialogBinding  {

    /**
     * The slot numbers follow this table, not the order of the base constructor's parameters.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_failure, 1);
        sViewsWithIds.put(R.id.tv_connect_fail, 2);
        sViewsWithIds.put(R.id.tv_connect_fail_content, 3);
        sViewsWithIds.put(R.id.tv_confirm, 4);
    }

    public LayoutConnectFailDialogBindingImpl(@NonNull android.view.View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private LayoutConnectFailDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot 1 (iv_failure) is failureIcon, slot 4 (tv_confirm) is confirmButton, slot 2
        // (tv_connect_fail) is errorTitle and slot 3 (tv_connect_fail_content) is errorContent.
        super(bindingComponent, root
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // The root has just been cast to ConstraintLayout, so any other root type throws
        // ClassCastException; its layout tag was cleared before setRootTag attaches this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial flags with 0x1 and requests a rebind.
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
        // Accepts any id and value without storing them.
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
            // Only clears the flag; no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
