/*
 * Maps the install browser's views into the binding and pushes viewModel.title into the toolbar. A
 * new view model or a change to its title LiveData sets a dirty bit and asks for a rebind.
 * executeBindings then reads the title, moves the LiveData observation to it and sets the toolbar
 * text.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.selnolix.tool.R;
import com.selnolix.tool.app.AppInstallViewModel;

public class ActivityAppInstallBindingImpl extends ActivityAppInstallBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The toolbar (slot 1) has no entry here; it is found by its tag in the layout, and the
        // root is slot 0.
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    public ActivityAppInstallBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Three slots: root, toolbar and recycler view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityAppInstallBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.selnolix.common.view.TitleToolbar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // The tags used for mapping are cleared once the views are found.
        this.appInstallToolbar.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Only the 0x4 bit, which makes the next executeBindings treat everything as
                // changed; it also replaces the all-ones start value of mDirtyFlags.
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
            setViewModel((AppInstallViewModel) variable);
        }
        else {
            // An unknown id returns false, so the caller knows this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable AppInstallViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(MutableLiveData<String> ViewModelTitle, int fieldId) {
        // Field id 0 is a change of the whole LiveData value; any other id is ignored and causes
        // no rebind.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change that lands during binding sets a bit
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppInstallViewModel viewModel = mViewModel;
        MutableLiveData<String> viewModelTitle = null;
        String viewModelTitleGetValue = null;

        // 0x7 covers all three bits, so any change rebinds the title: setViewModel, for example,
        // sets 0x2, and 0x2 & 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
                // Moves observation of slot 0 to the current title, dropping the old view model's
                // LiveData; with null, nothing is observed.
                updateLiveDataRegistration(0, viewModelTitle);
                if (viewModelTitle != null) {
                    // read viewModel.title.getValue()
                    viewModelTitleGetValue = viewModelTitle.getValue();
                }
        }
        // A null view model or title sets the toolbar text to null.
        if ((dirtyFlags & 0x7L) != 0) {
            // app:titleText="@{viewModel.title}"
            this.appInstallToolbar.setTitleText(viewModelTitleGetValue);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
