/*
 * Finds the cast screen's views by id and hands them to ActivityDlnaCastBinding; having nothing to
 * bind, its rebinding only clears the single dirty bit.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.selnolix.tool.R;

public class ActivityDlnaCastBindingImpl extends ActivityDlnaCastBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root (cl_root); the views with ids take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        // tv_casting_to is mapped into slot 1, but no field exposes it.
        sViewsWithIds.put(R.id.tv_casting_to, 1);
        sViewsWithIds.put(R.id.tv_device_name, 2);
        sViewsWithIds.put(R.id.btn_close, 3);
        sViewsWithIds.put(R.id.fl_cast_container, 4);
    }

    public ActivityDlnaCastBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Five slots: the root plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ActivityDlnaCastBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are taken out of order to match the superclass's parameter order: 3, 0, 4, 2.
        super(bindingComponent, root
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (FrameLayout) bindings[4]
            , (TextView) bindings[2]
            );
        this.clRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit; setting it marks the first bind as pending until
                // executeBindings runs.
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
        // No variables are declared.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever needs a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        // Clearing the flags is all there is to do; hasPendingBindings then reports false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
