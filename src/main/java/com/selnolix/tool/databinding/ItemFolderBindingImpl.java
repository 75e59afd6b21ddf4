/*
 * Concrete binding for the folder item. mapBindings fills eight slots from the divider and six
 * app_install ids plus the root. The private constructor passes them to ItemFolderBinding in its
 * parameter order, clears the root layout's tag and registers the binding on the root. There are
 * no variables or observed fields, so the single dirty flag only tracks a pending invalidateAll.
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

public class ItemFolderBindingImpl extends ItemFolderBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots run from 1 to 7 with the root at 0; the constructor below reorders them into the
        // superclass parameter order.
        sViewsWithIds.put(R.id.divider_line, 1);
        sViewsWithIds.put(R.id.app_install_doc_image, 2);
        sViewsWithIds.put(R.id.app_install_folder_row, 3);
        sViewsWithIds.put(R.id.app_install_doc_name, 4);
        sViewsWithIds.put(R.id.app_install_return_text, 5);
        sViewsWithIds.put(R.id.app_install_doc_time, 6);
        sViewsWithIds.put(R.id.app_install_count, 7);
    }

    public ItemFolderBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ItemFolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to parameters as 1 divider, 2 doc image, 3 folder row, 7 count, 4 name, 6 time,
        // 5 return text and 0 root layout; swapping two slots of the same type would compile but
        // bind the wrong views.
        super(root, (View) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            , (ConstraintLayout) bindings[0]
            , bindingComponent);
        // rootLayout is the slot 0 view, so this clears the root's binding tag.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets flag 0x1 over the all-ones initial value and schedules a pass.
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
            // Reports success for any id while storing nothing.
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // No expressions are bound; the pass only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
