/*
 * Concrete binding for the unfold layout. It finds the linear root and the share and fold buttons,
 * and keeps only a pending-rebind flag because it has no variables. The floating bubble binding
 * toggles this layout's root visibility and calls its invalidateAll and its pending execution
 * together with its own.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.selnolix.tool.R;

public class ScreenShareFloatingUnfoldBindingImpl extends ScreenShareFloatingUnfoldBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_share, 1);
        sViewsWithIds.put(R.id.btn_fold, 2);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until invalidateAll sets 0x1 and
     * the first executeBindings clears it.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    public ScreenShareFloatingUnfoldBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ScreenShareFloatingUnfoldBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (btn_fold) goes to btnFold and slot 1 (btn_share) goes to btnShare, in the base
        // constructor's order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[1]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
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
    }
}
