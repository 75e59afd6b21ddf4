/*
 * Drives the update dialog's button visibility from one Boolean. setCancelable stores it and marks
 * bit 0x1, and invalidateAll marks 0x2. When either bit is set, executeBindings unboxes the value
 * and shows confirmButton and updateButton while hiding laterButton, or the reverse. No LiveData
 * is observed, so only these two calls start a pass.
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

public class DialogUpdateBindingImpl extends DialogUpdateBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only versionText, messageText and the inner ConstraintLayout are found by id; the root
        // and the three buttons in slots 0 to 3 are found by their binding tags.
        sViewsWithIds.put(2131362494, 4);
        sViewsWithIds.put(2131362490, 5);
        sViewsWithIds.put(2131362488, 6);
    }

    public DialogUpdateBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private DialogUpdateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (Button) bindings[1]
            , (TextView) bindings[5]
            , (Button) bindings[3]
            , (Button) bindings[2]
            , (TextView) bindings[4]
            );
        // view with an id but without a binding, only type-checked
        ConstraintLayout layout = (ConstraintLayout) bindings[6];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // The tags that located the bound buttons are cleared once the references are stored.
        this.confirmButton.setTag(null);
        this.laterButton.setTag(null);
        this.updateButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone satisfies the 0x3 mask, so the first pass sets all three
                // visibilities.
                mDirtyFlags = 0x2L;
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
        // Variable id 1 is cancelable; other ids return false. A non-Boolean value throws
        // ClassCastException.
        if (1 == variableId) {
            setCancelable((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setCancelable(@Nullable Boolean Visible) {
        // The method named setCancelable writes mVisible, and property id 1 is then announced to
        // listeners.
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The value is read after the flags are cleared, so a concurrent setCancelable causes another
        // pass.
        Boolean visible = mVisible;
        int visibleViewVISIBLEViewGONE = 0;
        boolean safeUnboxVisible = false;
        int visibleViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            // safeUnbox turns null into false, so an unset value hides the confirm and update
            // buttons and shows laterButton.
            safeUnboxVisible = ViewDataBinding.safeUnbox(visible);
            if((dirtyFlags & 0x3L) != 0) {
                if(safeUnboxVisible) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }

                // Example: true gives laterButton GONE and the other two VISIBLE; false gives
                // laterButton VISIBLE and the other two GONE.
                visibleViewGONEViewVISIBLE = ((safeUnboxVisible) ? (View.GONE) : (View.VISIBLE));
                visibleViewVISIBLEViewGONE = ((safeUnboxVisible) ? (View.VISIBLE) : (View.GONE));
        }

        // Repeats the 0x3 test, so with neither bit set no view is touched and the zero defaults
        // above are never applied.
        if ((dirtyFlags & 0x3L) != 0) {
            this.confirmButton.setVisibility(visibleViewVISIBLEViewGONE);
            this.laterButton.setVisibility(visibleViewGONEViewVISIBLE);
            this.updateButton.setVisibility(visibleViewVISIBLEViewGONE);
        }
    }
    // dirty flags: 0x1 visible, 0x2 invalidate all
    public long mDirtyFlags = 0xffffffffffffffffL;
}
