/*
 * Binds the DLNA screen layout by id only. A static table gives each of 17 view ids a slot in an
 * 18-entry array, and slot 0 is the root ConstraintLayout. The constructor fills that array
 * through mapBindings, casts each slot to its widget type, tags the root and schedules a first
 * rebind. No variables or observable fields are bound, so a binding pass only clears the dirty
 * flags.
 */
package com.selnolix.tool.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolix.tool.R;

public class ActivityDlnaScreenBindingImpl extends ActivityDlnaScreenBinding  {

    /**
     * Maps a layout view id to its index in the bindings array; index 0 is kept for the root,
     * which has no entry here.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_list, 1);
        sViewsWithIds.put(R.id.rv_screen_list, 2);
        sViewsWithIds.put(R.id.progress, 3);
        sViewsWithIds.put(R.id.btn_play, 4);
        sViewsWithIds.put(R.id.btn_pause, 5);
        sViewsWithIds.put(R.id.btn_mute, 6);
        sViewsWithIds.put(R.id.tv_video, 7);
        sViewsWithIds.put(R.id.tv_position, 8);
        sViewsWithIds.put(R.id.tv_play_state, 9);
        sViewsWithIds.put(R.id.tv_duration, 10);
        sViewsWithIds.put(R.id.btn_select, 11);
        sViewsWithIds.put(R.id.btn_screen, 12);
        sViewsWithIds.put(R.id.btn_stop_screen, 13);
        sViewsWithIds.put(R.id.tv_select, 14);
        sViewsWithIds.put(R.id.btn_start, 15);
        sViewsWithIds.put(R.id.btn_search, 16);
        sViewsWithIds.put(R.id.btn_stop, 17);
    }

    public ActivityDlnaScreenBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // 18 is the array size: the root plus the 17 id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }
    private ActivityDlnaScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        // type checks of the views bound by id
        Button btnMute = (Button) bindings[6];
        Button btnPause = (Button) bindings[5];
        Button btnPlay = (Button) bindings[4];
        Button btnScreen = (Button) bindings[12];
        Button btnSearch = (Button) bindings[16];
        Button btnSelect = (Button) bindings[11];
        Button btnStart = (Button) bindings[15];
        Button btnStop = (Button) bindings[17];
        Button btnStopScreen = (Button) bindings[13];
        SeekBar progress = (SeekBar) bindings[3];
        RecyclerView rvList = (RecyclerView) bindings[1];
        RecyclerView rvScreenList = (RecyclerView) bindings[2];
        TextView tvDuration = (TextView) bindings[10];
        TextView tvPlayState = (TextView) bindings[9];
        TextView tvPosition = (TextView) bindings[8];
        TextView tvSelect = (TextView) bindings[14];
        TextView tvVideo = (TextView) bindings[7];
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets bit 0 and requests a rebind, so hasPendingBindings returns true until the first
        // executeBindings runs.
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
            // Any set bit means a pass is pending; executeBindings is the only method here that
            // zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
                // Accepts any variable id and stores nothing.
                return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (count 0 in the super constructor), so a change
        // never triggers a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
