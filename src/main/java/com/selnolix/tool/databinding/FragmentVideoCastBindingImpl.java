/*
 * Concrete binding for the video cast layout that keeps the title text in step with the name of
 * the media held in the view model's casting state flow. Setting the view model marks flag 0x2, an
 * emission of the registered flow marks 0x1 through onFieldChange, and invalidateAll marks 0x4;
 * each of these leads to a rebind. executeBindings then copies and clears the flags under the
 * lock, re-registers the flow at local slot 0 and writes the name to the title. The other views
 * are only handed to the superclass fields.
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
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.selnolix.tool.R;
import com.selnolix.tool.media.bean.MediaInfo;
import com.selnolix.tool.media.dlna.DlnaCastViewModel;
import com.selnolix.tool.media.dlna.ProgressView;

import kotlinx.coroutines.flow.StateFlow;

public class FragmentVideoCastBindingImpl extends FragmentVideoCastBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the title, is absent here because mapBindings finds it by its binding tag rather
        // than by id; with the root at slot 0 this gives 12 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_header, 2);
        sViewsWithIds.put(R.id.iv_casting_cover, 3);
        sViewsWithIds.put(R.id.mask, 4);
        sViewsWithIds.put(R.id.progress_view, 5);
        sViewsWithIds.put(R.id.iv_previous, 6);
        sViewsWithIds.put(R.id.iv_play, 7);
        sViewsWithIds.put(R.id.iv_next, 8);
        sViewsWithIds.put(R.id.iv_rewind, 9);
        sViewsWithIds.put(R.id.iv_list, 10);
        sViewsWithIds.put(R.id.iv_fast_forward, 11);
    }

    public FragmentVideoCastBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private FragmentVideoCastBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (ImageView) bindings[3]
            , (ImageView) bindings[11]
            , (ImageView) bindings[10]
            , (ImageView) bindings[8]
            , (ImageView) bindings[7]
            , (ImageView) bindings[6]
            , (ImageView) bindings[9]
            , (ProgressView) bindings[5]
            , (TextView) bindings[1]
            );
        // Views with an id but no field are still type-checked.
        ImageView headerView = (ImageView) bindings[2];
        ImageView maskView = (ImageView) bindings[4];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Clears the binding tag that let mapBindings locate the title view.
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all flag; executeBindings tests against 0x7, so this flag
                // alone forces the title to be recomputed.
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
        // Only id 6 is accepted, the same id setDlnaCastViewModel passes to notifyPropertyChanged;
        // any other id returns false so the caller can tell the variable is not part of this
        // layout.
        if (6 == variableId) {
            setDlnaCastViewModel((com.selnolix.tool.media.dlna.DlnaCastViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setDlnaCastViewModel(@Nullable com.selnolix.tool.media.dlna.DlnaCastViewModel DlnaCastViewModel) {
        this.mDlnaCastViewModel = DlnaCastViewModel;
        synchronized(this) {
            // Marks the view model as changed, so the next pass re-reads its flow and re-registers
            // the observation.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        // Schedules executeBindings rather than running it immediately.
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local slot 0 is the one registered by updateStateFlowRegistration in
                // executeBindings, so the object here is the casting media state flow.
                return onChangeDlnaCastViewModelCastingMediaState((StateFlow) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDlnaCastViewModelCastingMediaState(StateFlow DlnaCastViewModelCastingMediaState, int fieldId) {
        // Returning true makes ViewDataBinding request a rebind; other field ids leave the flags
        // untouched and return false.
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
            // The copy and reset happen under the lock, so a change that arrives during this pass
            // sets a fresh flag and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dlnaCastViewModelCastingMediaStateValueName = null;
        StateFlow dlnaCastViewModelCastingMediaState = null;
        MediaInfo dlnaCastViewModelCastingMediaStateValue = null;
        DlnaCastViewModel dlnaCastViewModel = mDlnaCastViewModel;

        // 0x7 covers all three flags, so a flow emission, a new view model or invalidateAll each
        // recomputes the title.
        if ((dirtyFlags & 0x7L) != 0) {

                if (dlnaCastViewModel != null) {
                    // read dlnaCastViewModel.castingMediaState
                    dlnaCastViewModelCastingMediaState = dlnaCastViewModel.getCastingMediaState();
                }
                // Runs even when the flow is null, which drops the previous flow's listener; with
                // a new view model it moves the observation to that model's flow.
                ViewDataBindingKtx.updateStateFlowRegistration(this, 0, dlnaCastViewModelCastingMediaState);

                if (dlnaCastViewModelCastingMediaState != null) {
                    // read dlnaCastViewModel.castingMediaState.value
                    dlnaCastViewModelCastingMediaStateValue = (MediaInfo) dlnaCastViewModelCastingMediaState.getValue();
                }

                // Each link is null-checked, so a missing view model, flow or value leaves the
                // name null. Example: a view model is set but its flow value is still null, so the
                // name stays null and the title is set from null.
                if (dlnaCastViewModelCastingMediaStateValue != null) {
                    // read dlnaCastViewModel.castingMediaState.value.name
                    dlnaCastViewModelCastingMediaStateValueName = dlnaCastViewModelCastingMediaStateValue.getName();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The adapter skips the write when the text is unchanged, so repeated emissions of the
            // same name do not touch the view.
            TextViewBindingAdapter.setText(this.titleView, dlnaCastViewModelCastingMediaStateValueName);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dlnaCastViewModel.castingMediaState
        flag 1 (0x2L): dlnaCastViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
