/*
 * Concrete binding for the floating bubble. It finds the frame root, the mirror row and the
 * animated icon, and binds the two included layouts (note and unfold) as child bindings. fold owns
 * dirty bit 0x1, note owns 0x2 and invalidateAll owns 0x4. executeBindings turns these bits into
 * visibility changes on the children's views and then runs the children's own pending bindings.
 * The binding counts as pending if its own flags or either child's are set.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnolix.tool.R;

public class ScreenShareFloatingBindingImpl extends ScreenShareFloatingBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mirror_layout, 1);
        sViewsWithIds.put(R.id.anim_view, 2);
        sViewsWithIds.put(R.id.note_layout, 3);
        sViewsWithIds.put(R.id.unfold_layout, 4);
    }

    public long mDirtyFlags = 0xffffffffffffffffL;

    public ScreenShareFloatingBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Five slots: the FrameLayout root at 0, then slots 1 to 4 as given in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ScreenShareFloatingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3 and 4 hold the root views of the included layouts; bind wraps each one in the
        // binding class for its layout.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[1]
            , (ScreenShareFloatingNoteBinding) bind(bindingComponent, (View) bindings[3], R.layout.screen_share_floating_note)
            , (ScreenShareFloatingUnfoldBinding) bind(bindingComponent, (View) bindings[4], R.layout.screen_share_floating_unfold)
            );
        ((FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The children are invalidated too, so a full rebind also refreshes the included layouts.
        noteLayout.invalidateAll();
        unfoldLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return noteLayout.hasPendingBindings() || unfoldLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is "fold" and 7 is "note" in the module's BR table.
        if (2 == variableId) {
            setFold((Boolean) variable);
        }
        else if (7 == variableId) {
            setNote((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFold(@Nullable Boolean Fold) {
        this.mFold = Fold;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setNote(@Nullable Boolean Note) {
        this.mNote = Note;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // safeUnbox turns a null Boolean into false, so an unset fold shows the unfolded views and
        // an unset note shows the plain note button.
        boolean fold = ViewDataBinding.safeUnbox(mFold);
        boolean note = ViewDataBinding.safeUnbox(mNote);
        // The 0x5 mask is fold's bit plus the full-rebind bit. For example, after setNote only the
        // flags are 0x2, so this block is skipped and only the note block below runs.
        if ((dirtyFlags & 0x5L) != 0) {
            // Folded: only the casting icon; unfolded: the note and share/fold buttons too.
            noteLayout.getRoot().setVisibility(fold ? View.GONE : View.VISIBLE);
            unfoldLayout.getRoot().setVisibility(fold ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The two note buttons never show together: note true shows only the icon button, and
            // note false shows only the plain one.
            noteLayout.btnNote.setVisibility(note ? View.GONE : View.VISIBLE);
            noteLayout.btnNoteIcon.setVisibility(note ? View.VISIBLE : View.GONE);
        }
        // The children execute last, in the same pass as this binding's own updates.
        executeBindingsOn(noteLayout);
        executeBindingsOn(unfoldLayout);
    }
}
