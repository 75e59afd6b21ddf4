/*
 * Binds the menu layout, which has four ids but no fields in its abstract parent. mapBindings
 * finds those views and they are only cast into locals. Afterwards the root is tagged and
 * invalidateAll queues a pass that, with nothing bound, just clears the dirty flag.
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

import com.selnolix.common.view.KKSwitch;
import com.selnolix.tool.R;

public class LayoutMenuBindingImpl extends LayoutMenuBinding  {

    /**
     * These slot numbers must stay in step with the casts below: slot 4 must be a KKSwitch and
     * slot 2 a ConstraintLayout.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.arrow, 1);
        sViewsWithIds.put(R.id.cl_inner, 2);
        sViewsWithIds.put(R.id.item1, 3);
        sViewsWithIds.put(R.id.switch_btn, 4);
    }

    public LayoutMenuBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Size 5 is the root plus four ids; null means no included bindings are expected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private LayoutMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent constructor takes only the component and root, since it holds no view
        // references.
        super(bindingComponent, root
            );
        // views with ids but no fields of their own
        ImageView arrow = (ImageView) bindings[1];
        ConstraintLayout innerLayout = (ConstraintLayout) bindings[2];
        TextView itemText = (TextView) bindings[3];
        KKSwitch switchButton = (KKSwitch) bindings[4];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Attaches this binding to the root view so it can be found from that view later.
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

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
