/*
 * Renders an InstallState onto the install dialog: the message text, whether cancel and the result
 * button show, and the close button's label. setState stores the state, sets bit 0x1 and schedules
 * a rebind; invalidateAll sets bit 0x2. executeBindings redoes all four updates when either bit is
 * set. Nothing is observed, so only setState and invalidateAll lead to a rebind.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnolix.tool.R;
import com.selnolix.tool.app.InstallLoadingDialog.InstallState;

public class DialogInstallLoadingBindingImpl extends DialogInstallLoadingBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Only views without expressions are listed; message, cancel, close and resultButton take
        // slots 1 to 4 through their binding tags, and the buttons container in slot 6 is looked
        // up but kept in no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_installing_content, 5);
        sViewsWithIds.put(R.id.install_loading_buttons, 6);
    }

    public DialogInstallLoadingBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Seven slots: the root at 0 and six child views at 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogInstallLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: no LiveData or observable is watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the lookup tags of the four views that carry expressions.
        this.cancel.setTag(null);
        this.close.setTag(null);
        this.message.setTag(null);
        this.resultButton.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; executeBindings tests it together with the
                // state bit through mask 0x3.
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
        // Any id other than 9 returns false and leaves the state untouched.
        boolean variableSet = true;
        // 9: state, after the module's names 0-7 and viewModel (8)
        if (9 == variableId) {
            setState((InstallState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setState(@Nullable InstallState State) {
        this.mState = State;
        synchronized(this) {
            // Sets the state bit so the next executeBindings recomputes all four views from the
            // new state.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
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
        InstallState state = mState;
        boolean stateLoading = false;
        boolean stateSuccess = false;

        // Example: a null state is neither LOADING nor SUCCESS, so the failure message shows,
        // cancel and the result button are hidden, and close shows the got-it label.
        if ((dirtyFlags & 0x3L) != 0) {
            // read state == InstallState.LOADING, state == InstallState.SUCCESS
            stateLoading = state == InstallState.LOADING;
            stateSuccess = state == InstallState.SUCCESS;
            // the message follows the state: installing, installed, or failed
            this.message.setText(stateLoading ? R.string.app_install_result_loading
                : (stateSuccess ? R.string.app_install_result_success : R.string.app_install_result_failure));
            // cancel only while installing; the open-app button only once installed
            this.cancel.setVisibility(stateLoading ? View.VISIBLE : View.GONE);
            this.resultButton.setVisibility(stateSuccess ? View.VISIBLE : View.GONE);
            // close leaves an install running in the background, or acknowledges the result
            this.close.setText(stateLoading ? R.string.app_install_btn_background_execute : R.string.app_install_btn_got_it);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): state
        flag 1 (0x2L): null
    flag mapping end*/
}
