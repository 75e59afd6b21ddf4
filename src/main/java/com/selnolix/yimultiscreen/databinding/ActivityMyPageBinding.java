/*
 * Holds typed references to the my-page layout's two ComposeView areas, its ConstraintLayout and
 * its FrameLayout container, each set once in the constructor. The layout declares no bindable
 * variables.
 */
package com.selnolix.yimultiscreen.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityMyPageBinding extends ViewDataBinding {
    @NonNull
    public final ComposeView composeTop;
    @NonNull
    public final ConstraintLayout layout;
    @NonNull
    public final ComposeView composeBottom;
    @NonNull
    public final FrameLayout frameContainer;

    public ActivityMyPageBinding(Object _bindingComponent, View _root,
        ComposeView composeTop, ConstraintLayout layout, ComposeView composeBottom,
        FrameLayout frameContainer) {
        // 0 observed local fields, so nothing in this layout is watched for changes.
        super(_bindingComponent, _root, 0);
        this.composeTop = composeTop;
        this.layout = layout;
        this.composeBottom = composeBottom;
        this.frameContainer = frameContainer;
    }
}
