/*
 * Shows the file name from the DocShareViewModel's file flow in tvFileName. setViewModel and
 * invalidateAll both set the single dirty bit 0x1 and schedule a rebind, and executeBindings reads
 * the flow's current value once per pass. No field is observed, so a later change in that value
 * shows only after the model is set again or the binding is invalidated.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnolix.tool.R;

public class FragmentCastingBindingImpl extends FragmentCastingBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // tvFileName is not listed because it carries an expression; it is found in slot 1 through
        // its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_file_type, 2);
        sViewsWithIds.put(R.id.touch_panel, 3);
        sViewsWithIds.put(R.id.iv_previous, 4);
        sViewsWithIds.put(R.id.iv_play, 5);
        sViewsWithIds.put(R.id.iv_next, 6);
        sViewsWithIds.put(R.id.iv_down, 7);
    }

    public FragmentCastingBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Eight slots: the root at 0 and seven child views at 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentCastingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields as 7 ivDown, 2 ivFileType, 6 ivNext, 5 ivPlay, 4 ivPrevious, 3
        // touchPanel and 1 tvFileName; zero local fields are watched.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the lookup tag on the only view with an expression.
        this.tvFileName.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Same bit setViewModel uses, so a full invalidation just re-reads the file name.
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
        // Only id 8 is handled; other ids return false, and a wrong type for id 8 throws
        // ClassCastException.
        boolean variableSet = true;
        // 8: viewModel, the id after the module's names 0-7
        if (8 == variableId) {
            setViewModel((com.selnolix.tool.file.DocShareViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable com.selnolix.tool.file.DocShareViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Setting a model, or null, marks the file name for re-reading on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selnolix.tool.file.DocShareViewModel viewModel = mViewModel;
        String viewModelFileName = null;
        if ((dirtyFlags & 0x1L) != 0) {
            // With no model or no current file value, viewModelFileName stays null and the text
            // view is cleared.
            if (viewModel != null && viewModel.getFileFlow().getValue() != null) {
                // read viewModel.fileFlow.value.fileName
                viewModelFileName = viewModel.getFileFlow().getValue().getFileName();
            }
            // TextViewBindingAdapter.setText leaves the view alone when the new text equals what
            // it already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFileName, viewModelFileName);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
