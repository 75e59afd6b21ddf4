/*
 * Connects the about screen's views to an AboutViewModel by observing two LiveData values,
 * isChecking and updateAvailable. Each change marks a dirty bit and schedules executeBindings.
 * executeBindings snapshots and clears the bits under the object lock and re-reads only the values
 * whose bits are set. It then writes the check-update text, the clickability of checkUpdateLayout,
 * and the visibility of titleText and contentLayout. setViewModel and invalidateAll feed the same
 * bits, so every update path ends in one rebind pass.
 */
package com.selnolix.yimultiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.selnolix.common.view.TitleToolbar;
import com.selnolix.yimultiscreen.person.about.AboutViewModel;

public class ActivityAboutBindingImpl extends ActivityAboutBinding {

    /**
     * Maps each view id to its slot in the bindings array. Slots 0 to 3 are absent because
     * mapBindings finds those views by their binding tags instead.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(2131361810, 4);
        sViewsWithIds.put(2131361807, 5);
        sViewsWithIds.put(2131362497, 6);
        sViewsWithIds.put(2131362498, 7);
        sViewsWithIds.put(2131362123, 8);
        sViewsWithIds.put(2131362124, 9);
        sViewsWithIds.put(2131361949, 10);
        sViewsWithIds.put(2131361808, 11);
        sViewsWithIds.put(2131361809, 12);
        sViewsWithIds.put(2131362301, 13);
    }
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ConstraintLayout contentLayout;

    public ActivityAboutBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // 14 is the size of the bindings array, one slot per indexed view, 0 through 13.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }
    private ActivityAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[10]
            , (ConstraintLayout) bindings[8]
            , (ConstraintLayout) bindings[9]
            , (TextView) bindings[13]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[6]
            );
        // views with an id but without a binding, only type-checked
        TextView unboundText = (TextView) bindings[5];
        TitleToolbar toolbar = (TitleToolbar) bindings[4];
        TextView otherUnboundText = (TextView) bindings[7];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // The tags that located the bound views are cleared once the references are stored.
        this.checkUpdateLayout.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.contentLayout = (ConstraintLayout) bindings[3];
        this.contentLayout.setTag(null);
        setRootTag(root);
        // Starts with every binding dirty, so the first executeBindings pass writes all views.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: the all-views bit 0x8 alone makes every mask in
                // executeBindings match, so any earlier bits add nothing.
                mDirtyFlags = 0x8L;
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
        // Variable id 2 is the view model; any other id is reported as not handled. A value that
        // is not an AboutViewModel throws ClassCastException.
        if (2 == variableId) {
            setViewModel((AboutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setViewModel(@Nullable AboutViewModel ViewModel) {
        // The field is written before the bit is set, so the rebind requested below reads the new
        // model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        // Slot 0 is the isChecking LiveData and slot 1 is the updateAvailable LiveData, as
        // registered in executeBindings. Only fieldId 0, a change of the whole value, marks a bit.
        // Returning true tells the base class to request a rebind.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            LiveData viewModelUpdateAvailable = (LiveData) object;
            if (fieldId == 0) {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                    changed = true;
                }
            }
            return changed;
        }
        LiveData viewModelIsChecking = (LiveData) object;
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copies and clears the bits in one locked step, so a change arriving during the pass
            // sets fresh bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        AboutViewModel viewModel = mViewModel;
        String checkUpdateText = null;
        int checkUpdateClickable = 0;
        int titleTextVisibility;
        int contentLayoutVisibility;

        // 0xf covers all four source bits. 0xd is isChecking, view model or all, and 0xe is
        // updateAvailable, view model or all.
        if ((dirtyFlags & 0xfL) != 0L) {
            long isCheckingDirty = dirtyFlags & 0xdL;
            int notChecking;
            if (isCheckingDirty != 0L) {
                LiveData viewModelIsChecking;
                if (viewModel != null) {
                    viewModelIsChecking = viewModel.isChecking();
                } else {
                    viewModelIsChecking = null;
                }
                // Moves the slot-0 observer to the current LiveData, or drops it when the model or
                // its LiveData is null; a null LiveData or value unboxes to false.
                updateLiveDataRegistration(0, viewModelIsChecking);
                boolean safeUnboxViewModelIsCheckingGetValue = ViewDataBinding.safeUnbox(
                    viewModelIsChecking != null ? (Boolean) viewModelIsChecking.getValue() : null);
                if (isCheckingDirty != 0L) {
                    dirtyFlags |= safeUnboxViewModelIsCheckingGetValue ? 0x200L : 0x100L;
                }
                // Example: isChecking true picks string 2131755043 and sets notChecking to 0, so
                // checkUpdateLayout stops being clickable. False or null picks 2131755046 and
                // makes it clickable.
                checkUpdateText = titleText.getResources().getString(
                    safeUnboxViewModelIsCheckingGetValue ? 2131755043 : 2131755046);
                notChecking = ViewDataBinding.safeUnbox(Boolean.valueOf(!safeUnboxViewModelIsCheckingGetValue)) ? 1 : 0;
            } else {
                checkUpdateText = null;
                notChecking = 0;
            }

            long updateAvailableDirty = dirtyFlags & 0xeL;
            if (updateAvailableDirty != 0L) {
                LiveData viewModelUpdateAvailable;
                if (viewModel != null) {
                    viewModelUpdateAvailable = viewModel.getUpdateAvailable();
                } else {
                    viewModelUpdateAvailable = null;
                }
                updateLiveDataRegistration(1, viewModelUpdateAvailable);
                boolean safeUnboxViewModelUpdateAvailableGetValue = ViewDataBinding.safeUnbox(
                    viewModelUpdateAvailable != null ? (Boolean) viewModelUpdateAvailable.getValue() : null);
                if (updateAvailableDirty != 0L) {
                    if (safeUnboxViewModelUpdateAvailableGetValue) {
                        dirtyFlags |= 0x20L | 0x80L;
                    } else {
                        dirtyFlags |= 0x10L | 0x40L;
                    }
                }
                // Example: updateAvailable true gives titleText GONE (8) and contentLayout VISIBLE
                // (0); false or null swaps them.
                titleTextVisibility = safeUnboxViewModelUpdateAvailableGetValue ? 8 : 0;
                contentLayoutVisibility = safeUnboxViewModelUpdateAvailableGetValue ? 0 : 8;
            } else {
                // Never applied: with the 0xe bits clear, the visibility writes below are skipped.
                contentLayoutVisibility = 0;
                titleTextVisibility = 0;
            }
            checkUpdateClickable = notChecking;
        } else {
            contentLayoutVisibility = 0;
            titleTextVisibility = 0;
        }
        // Example: when only bit 0x2 is dirty, checkUpdateText stays null but this block is
        // skipped, so the text and clickability keep their previous values.
        if ((dirtyFlags & 0xdL) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, checkUpdateText);
            this.checkUpdateLayout.setClickable(checkUpdateClickable != 0);
        }
        if ((dirtyFlags & 0xeL) != 0L) {
            this.titleText.setVisibility(titleTextVisibility);
            this.contentLayout.setVisibility(contentLayoutVisibility);
        }
    }
    // dirty flags: 0x1 isChecking, 0x2 updateAvailable, 0x4 viewModel, 0x8 invalidate all
    public long mDirtyFlags = 0xffffffffffffffffL;
}
