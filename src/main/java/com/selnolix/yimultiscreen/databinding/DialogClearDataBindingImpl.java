/*
 * Fills the clear-data dialog binding from the inflated hierarchy: the two buttons go to the base
 * fields, three other id-mapped views are only cast, and the root's tag is cleared. There is
 * nothing to bind, so each pass just resets the dirty bits.
 */
package com.selnolix.yimultiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media.R;

public class DialogClearDataBindingImpl extends DialogClearDataBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // R here is the androidx.media R class, so R.id.title comes from that library, while
        // content is taken explicitly from the app's R class.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.selnolix.yimultiscreen.R.id.content, 2);
        sViewsWithIds.put(2131362488, 3);
        sViewsWithIds.put(2131361923, 4);
        sViewsWithIds.put(2131361958, 5);
    }

    public DialogClearDataBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Six slots: the tagged root at 0 and five id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private DialogClearDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (Button) bindings[4]
            , (Button) bindings[5]
            );
        // views with an id but without a binding, only type-checked
        TextView contentText = (TextView) bindings[2];
        TextView titleText = (TextView) bindings[1];
        ConstraintLayout layout = (ConstraintLayout) bindings[3];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Requests the first pass, which only clears the bits.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 marks a pass as pending until executeBindings clears it.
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
            // Returns true for any variable id and stores nothing.
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing the bits is the whole pass; no view is written.
            mDirtyFlags = 0L;
        }
    }
    public long mDirtyFlags = 0xffffffffffffffffL;
}
