/*
 * Binds a single String variable, the title, to the toolbar. setTitle or invalidateAll sets a
 * dirty bit and requests a rebind, and executeBindings writes the current title through
 * setTitleText when either bit is set. No LiveData is observed, so onFieldChange never triggers a
 * pass.
 */
package com.selnolix.yimultiscreen.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selnolix.common.view.TitleToolbar;

public class ActivityWebBindingImpl extends ActivityWebBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the WebView is found by id; the root at slot 0 and the toolbar at slot 1 are found
        // by their binding tags.
        sViewsWithIds.put(2131362513, 2);
    }

    public ActivityWebBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ActivityWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (TitleToolbar) bindings[1]
            , (WebView) bindings[2]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // The tags that located the root and the toolbar are cleared after mapping.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
        // Variable id 9 is the title; other ids return false, and a non-String value throws
        // ClassCastException.
        if (9 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setTitle(@Nullable String Title) {
        // Stored before the bit is set, so the requested pass reads this value; a null is passed
        // to setTitleText as it is.
        this.mTitle = Title;
        synchronized(this) {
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
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String title = mTitle;

        // 0x3 matches either the title bit or the all bit. Example: invalidateAll sets 0x2, so the
        // first pass writes the title even while it is still null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.toolbar.setTitleText(title);
        }
    }
    // dirty flags: 0x1 title, 0x2 invalidate all
    public long mDirtyFlags = 0xffffffffffffffffL;
}
