/*
 * Concrete binding for the document picker. It shows the view model's pathState flow as the
 * toolbar title. Three dirty bits record what changed: bit 0 for a new flow value, bit 1 for a new
 * view model and bit 2 for invalidateAll. Flow values reach onFieldChange through local field 0,
 * which executeBindings re-registers against the current flow on every pass that has any bit set.
 * That pass then copies the flow's current value into the toolbar.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnolix.tool.R;
import com.selnolix.tool.file.DocShareViewModel;

public class ActivitySelectDocBindingImpl extends ActivitySelectDocBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the list has an id entry, in slot 2. The toolbar still lands in slot 1 and the root
        // in slot 0, so three slots are mapped.
        sViewsWithIds.put(R.id.rv_documents, 2);
    }

    public ActivitySelectDocBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySelectDocBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single local field is the slot used for the pathState flow.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.selnolix.common.view.TitleToolbar) bindings[1]
            );
        // The toolbar's and root's tags are both cleared before the root is marked with this
        // binding.
        this.selectDocToolbar.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Bit 2 (0x4) stands for a full invalidation. Any bit within the mask 0x7 triggers
                // the title update.
                mDirtyFlags = 0x4L;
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
        // 8: viewModel, the id after the module's names 0-7
        if (8 == variableId) {
            setViewModel((DocShareViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable DocShareViewModel ViewModel) {
        // Bit 1 marks the new model. notifyPropertyChanged(8) uses the same id as setVariable, and
        // requestRebind schedules the pass that reads pathState.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only registered field. Any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPathState((kotlinx.coroutines.flow.MutableStateFlow<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPathState(kotlinx.coroutines.flow.MutableStateFlow<String> ViewModelPathState, int fieldId) {
        // A fieldId of 0 means the flow's value changed as a whole. Bit 0 is set and true asks for
        // a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // The mask is copied and cleared under the lock, so changes arriving mid-pass are kept for
        // the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DocShareViewModel viewModel = mViewModel;
        kotlinx.coroutines.flow.MutableStateFlow<String> viewModelPathState = null;
        String viewModelPathStateGetValue = null;

        // 0x7 covers all three bits. For example, after setViewModel only 0x2 is set, and 0x2 &
        // 0x7 is nonzero, so pathState is read again.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.pathState
                    viewModelPathState = viewModel.getPathState();
                }
                // Ties local field 0 to the current flow, or to none when the model is null, so
                // later emissions come back through onFieldChange.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelPathState);
                if (viewModelPathState != null) {
                    // read viewModel.pathState.getValue()
                    viewModelPathStateGetValue = viewModelPathState.getValue();
                }
        }
        // If the model or its flow is null, the title is set to null.
        if ((dirtyFlags & 0x7L) != 0) {
            // app:titleText="@{viewModel.pathState}"
            this.selectDocToolbar.setTitleText(viewModelPathStateGetValue);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.pathState
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
