/*
 * Binds the screen-control loading layout: three ids fill slots 1 to 3, only slot 1 becomes a
 * field, and the loading icon and text are cast into locals. Construction then tags the root and
 * invalidates. After that, the dirty flag moves between 0x1 on invalidation and 0 on execution,
 * with no view updates.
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

public class LayoutScreenControlLoadingBindingImpl extends LayoutScreenControlLoadingBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.screen_control_back, 1);
        sViewsWithIds.put(R.id.iv_loading, 2);
        sViewsWithIds.put(R.id.tv_loading, 3);
    }

    public LayoutScreenControlLoadingBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Size 4 covers slot 0 for the root and slots 1 to 3 for the ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private LayoutScreenControlLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1, the screen_control_back view, is the only one stored in a field.
        super(bindingComponent, root,
            ((ImageView) bindings[1])
            );
        // views with ids but no fields of their own
        ImageView loadingIcon = (ImageView) bindings[2];
        TextView loadingText = (TextView) bindings[3];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Field initializers run before this body, so the all-ones starting flag is replaced by
        // 0x1 here and a first rebind is requested.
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

    /**
     * Returns false whatever field changes.
     */
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Resets the flag under lock; nothing else happens in a pass.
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
