/*
 * Concrete binding for the install source item that shows the source name and switches which of
 * two views is visible from a nullable Boolean. setSourceName marks flag 0x1, setSourceVisible
 * marks 0x2 and invalidateAll marks 0x4, and each requests a rebind. executeBindings copies and
 * clears the flags under the lock. It then rewrites visibility when 0x2 or 0x4 is set and the name
 * when 0x1 or 0x4 is set, so a variable that has not changed causes no view writes.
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
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selnolix.tool.R;

public class ItemInstallSourceBindingImpl extends ItemInstallSourceBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the source icon is found by id, at slot 4; slots 1 to 3 are views found by their
        // binding tags, and slot 0 is the root.
        sViewsWithIds.put(R.id.install_source_icon, 4);
    }

    public ItemInstallSourceBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ItemInstallSourceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (ImageView) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        // Clears the binding tags used to locate the three expression-bound views.
        this.leftIconView.setTag(null);
        this.sourceNameView.setTag(null);
        this.sourceStatusView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x4 is outside both variable flags but inside both masks, 0x6 and 0x5, so it
                // refreshes every bound view.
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
        // Ids 7 and 4 match those the two setters pass to notifyPropertyChanged; any other id
        // returns false.
        if (7 == variableId) {
            setSourceName((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setSourceVisible((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setSourceName(@Nullable java.lang.String SourceName) {
        this.mSourceName = SourceName;
        synchronized(this) {
            // Only the name flag is set, so the next pass leaves visibility alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public final void setSourceVisible(@Nullable java.lang.Boolean SourceVisible) {
        this.mSourceVisible = SourceVisible;
        synchronized(this) {
            // Only the visibility flag is set, so the next pass does not rewrite the name text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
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
            // Copying and resetting under the lock lets a setter called during this pass set a
            // fresh flag for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String sourceName = mSourceName;
        Boolean sourceVisible = mSourceVisible;
        // Both ints start at 0 but are applied only inside the 0x6 branch, where they are always
        // assigned first.
        int sourceVisibleViewGONEViewVISIBLE = 0;
        int sourceVisibleViewGONEViewVISIBLE1 = 0;
        boolean sourceVisibleAndroidDatabindingViewDataBindingSafeUnboxSourceVisible = false;

        // Entered when 0x2 (visibility changed) or 0x4 (invalidateAll) is set.
        if ((dirtyFlags & 0x6L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(sourceVisible)
                sourceVisibleAndroidDatabindingViewDataBindingSafeUnboxSourceVisible = ViewDataBinding.safeUnbox(sourceVisible);
            if((dirtyFlags & 0x6L) != 0) {
                if(sourceVisibleAndroidDatabindingViewDataBindingSafeUnboxSourceVisible) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(sourceVisible) ? View.GONE : View.VISIBLE
            sourceVisibleViewGONEViewVISIBLE1 = ((sourceVisibleAndroidDatabindingViewDataBindingSafeUnboxSourceVisible) ? (8) : (0));
            // read androidx.databinding.ViewDataBinding.safeUnbox(sourceVisible) ? View.VISIBLE : View.GONE
            sourceVisibleViewGONEViewVISIBLE = ((sourceVisibleAndroidDatabindingViewDataBindingSafeUnboxSourceVisible) ? (0) : (8));
        }
        // The two views mirror each other: true hides the left icon (8, GONE) and shows the status
        // (0, VISIBLE), while false or null does the reverse. Example: setSourceVisible(null) sets
        // 0x2, safeUnbox gives false, the left icon becomes visible and the status gone, and
        // because 0x2 & 0x5 is 0 the name is not rewritten.
        if ((dirtyFlags & 0x6L) != 0) {
            this.leftIconView.setVisibility(sourceVisibleViewGONEViewVISIBLE1);
            this.sourceStatusView.setVisibility(sourceVisibleViewGONEViewVISIBLE);
        }
        // 0x5 selects the name flag or invalidateAll; a null name is passed straight to the
        // adapter.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.sourceNameView, sourceName);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sourceName
        flag 1 (0x2L): sourceVisible
        flag 2 (0x4L): null
        flags 3-6 (0x8L-0x40L): branches of safeUnbox(sourceVisible)
    flag mapping end*/
}
