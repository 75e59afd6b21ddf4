/*
 * Fills the my-page binding's view references from the inflated hierarchy and otherwise does no
 * binding work. There are no variables or observed fields, so executeBindings only clears the
 * dirty bits.
 */
package com.selnolix.yimultiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnolix.common.view.TitleToolbar;

public class ActivityMyPageBindingImpl extends ActivityMyPageBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // R here is the constraintlayout library's R class, so R.id.layout resolves through it;
        // the other three ids are numeric. Each id maps to its slot in the bindings array.
        sViewsWithIds.put(R.id.layout, 1);
        sViewsWithIds.put(2131362246, 2);
        sViewsWithIds.put(2131362296, 3);
        sViewsWithIds.put(2131361806, 4);
    }

    public ActivityMyPageBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Five slots. Slot 0, the FrameLayout, is not in sViewsWithIds and is located by its
        // binding tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ActivityMyPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (ComposeView) bindings[4]
            , (ConstraintLayout) bindings[1]
            , (ComposeView) bindings[3]
            , (FrameLayout) bindings[0]
            );
        // view with an id but without a binding, only type-checked
        TitleToolbar toolbar = (TitleToolbar) bindings[2];
        // Clears the tag that located slot 0.
        this.frameContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, since it only marks a pass as pending.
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
            // Reports true for every variable id without storing anything.
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Clearing the bits ends the pending state reported by hasPendingBindings.
            mDirtyFlags = 0L;
        }
    }
    public long mDirtyFlags = 0xffffffffffffffffL;
}
