/*
 * Concrete binding for the document folder item. mapBindings fills eight slots from seven view ids
 * plus the root, and the private constructor passes them to the superclass with the root view
 * first and the binding component last. It then clears the tag of the view the superclass holds as
 * rootLayout and registers itself on the root. With no variables or observed fields, the single
 * dirty flag only records a pending invalidateAll, and executeBindings clears it.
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

public class ItemDocFolderBindingImpl extends ItemDocFolderBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 1 to 7; slot 0 stays with the root, hence the size of 8 given to
        // mapBindings.
        sViewsWithIds.put(R.id.divider_line, 1);
        sViewsWithIds.put(R.id.iv_doc_image, 2);
        sViewsWithIds.put(R.id.iv_doc_folder_row, 3);
        sViewsWithIds.put(R.id.tv_doc_name, 4);
        sViewsWithIds.put(R.id.tv_doc_return_text, 5);
        sViewsWithIds.put(R.id.tv_doc_time, 6);
        sViewsWithIds.put(R.id.tv_doc_count, 7);
    }

    public ItemDocFolderBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ItemDocFolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order: slots 3
        // and 2 come before 7, 4, 5 and 6, and the ConstraintLayout at slot 0 is the last view
        // passed.
        super(root, (View) bindings[1]
            , (ImageView) bindings[3]
            , (ImageView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (ConstraintLayout) bindings[0]
            , bindingComponent);
        // Clears the binding tag on rootLayout; setRootTag then stores this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and requests the first pass.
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
        // Every variable id returns true, with nothing stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this never requests a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Nothing to bind; clearing the flag ends the pending state that hasPendingBindings
            // reports.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
