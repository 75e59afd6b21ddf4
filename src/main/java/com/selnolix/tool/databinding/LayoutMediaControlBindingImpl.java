/*
 * Binds the media control layout: mapBindings fills a seven-slot array from six ids plus the root,
 * and five slots become fields of the abstract binding while the control bar is only cast. The
 * binding then tags the root and sets a single dirty bit. A later executeBindings merely clears
 * that bit, since the layout binds nothing.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.selnolix.tool.R;

public class LayoutMediaControlBindingImpl extends LayoutMediaControlBinding  {

    /**
     * For example, R.id.exo_position maps to 5, so bindings[5] is passed as positionText.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_pause_tip, 1);
        sViewsWithIds.put(R.id.cl_control_bar, 2);
        sViewsWithIds.put(R.id.exo_play_pause, 3);
        sViewsWithIds.put(R.id.exo_progress, 4);
        sViewsWithIds.put(R.id.exo_position, 5);
        sViewsWithIds.put(R.id.exo_duration, 6);
    }

    public LayoutMediaControlBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private LayoutMediaControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: slots 6, 3, 5, 4 and 1 fill durationText,
        // playPauseButton, positionText, progressBar and pauseTip.
        super(bindingComponent, root,
            ((TextView) bindings[6])
            , ((ImageView) bindings[3])
            , ((TextView) bindings[5])
            , ((SeekBar) bindings[4])
            , ((TextView) bindings[1])
            );
        // view with an id but no field of its own
        ConstraintLayout controlBar = (ConstraintLayout) bindings[2];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view, so a later lookup from that view returns this
        // instance.
        setRootTag(root);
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
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flag without touching any view; hasPendingBindings then returns false until
     * invalidateAll runs again.
     */
    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
