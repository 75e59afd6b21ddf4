/*
 * Binds a ScreenShotViewModel to the screenshot screen: two LiveData booleans decide whether the
 * capturing label is shown and whether the view button is enabled. Changes arrive either through
 * setViewModel or through LiveData observers reporting to onFieldChange, and each one sets a bit
 * in mDirtyFlags and asks for a rebind. executeBindings then takes and clears the bits under the
 * object lock and touches only the views whose inputs changed, re-registering observers on the
 * model's current LiveData. Bit 0x1 is isCapturing, 0x2 isSuccess, 0x4 the model itself and 0x8 a
 * full invalidation.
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
import com.selnolix.tool.image.capture.ScreenShotViewModel;

public class ActivityTvscreenshotBindingImpl extends ActivityTvscreenshotBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Only views without expressions are listed by id; capturingText (slot 1) and viewButton
        // (slot 2) are found through their binding tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.screenshot_image, 4);
        sViewsWithIds.put(R.id.button_layout, 5);
        sViewsWithIds.put(R.id.control_button, 6);
    }

    public ActivityTvscreenshotBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // mapBindings fills a 7-entry array: slot 0 is the root and slots 1 to 6 are the child
        // views, so the size is the highest slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityTvscreenshotBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, matching the two LiveData registrations made in executeBindings under
        // ids 0 and 1.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (com.selnolix.common.view.TitleToolbar) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags used to locate these views so they can be used as ordinary view tags.
        this.capturingText.setTag(null);
        this.viewButton.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        // Links this binding to the root view so DataBindingUtil can look it up from the view
        // later.
        setRootTag(root);
        // Forces the first bind to treat every input as changed.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough because 0x8 is part of both masks 0xd and 0xe, so
                // this one bit refreshes both views.
                mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings instead of running it here, so several changes in a row
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set means some view still shows an older value than its input.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 8 is known here; any other id returns false so the caller can tell this layout
        // has no such variable, and a wrong type for id 8 throws ClassCastException.
        boolean variableSet = true;
        // 8: viewModel, the id after the module's names 0-7
        if (8 == variableId) {
            setViewModel((ScreenShotViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable ScreenShotViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in both 0xd and 0xe, so a new model refreshes both views and moves both
            // observers onto the new model's LiveData.
            mDirtyFlags |= 0x4L;
        }
        // Tells property listeners of this binding that its viewModel property (id 8) changed.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration: 0 for isCapturing, 1 for
        // isSuccess; any other id is ignored and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsCapturing((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsSuccess((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsCapturing(MutableLiveData<Boolean> ViewModelIsCapturing, int fieldId) {
        // Returning true reports the binding as dirty, so the framework schedules a rebind that
        // reads the new value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSuccess(MutableLiveData<Boolean> ViewModelIsSuccess, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change that arrives while binding sets fresh
            // bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ScreenShotViewModel viewModel = mViewModel;
        MutableLiveData<Boolean> viewModelIsCapturing = null;
        MutableLiveData<Boolean> viewModelIsSuccess = null;
        boolean capturing = false;
        boolean success = false;

        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.isCapturing
                    viewModelIsCapturing = viewModel.isCapturing();
                }
                // Registering null drops the previous observer, so a LiveData from a replaced or
                // cleared model stops triggering rebinds.
                updateLiveDataRegistration(0, viewModelIsCapturing);
                // safeUnbox turns a missing value into false: with no model, or a LiveData not yet
                // set, capturing is false and the label is hidden.
                capturing = ViewDataBinding.safeUnbox(viewModelIsCapturing != null ? viewModelIsCapturing.getValue() : null);
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    // read viewModel.isSuccess
                    viewModelIsSuccess = viewModel.isSuccess();
                }
                updateLiveDataRegistration(1, viewModelIsSuccess);
                success = ViewDataBinding.safeUnbox(viewModelIsSuccess != null ? viewModelIsSuccess.getValue() : null);
            }
        }
        // Example: only isCapturing changed, so dirtyFlags is 0x1; 0x1 & 0xd is nonzero and 0x1 &
        // 0xe is zero, so only the label is updated.
        if ((dirtyFlags & 0xdL) != 0) {
            // viewModel.isCapturing ? View.VISIBLE : View.GONE
            this.capturingText.setVisibility(capturing ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // viewModel.isSuccess: saving needs a shown image
            this.viewButton.setEnabled(success);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isCapturing
        flag 1 (0x2L): viewModel.isSuccess
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
