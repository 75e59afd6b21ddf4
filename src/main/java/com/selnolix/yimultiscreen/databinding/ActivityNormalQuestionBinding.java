/*
 * Holds the question list screen's RecyclerView reference, set once in the constructor. With 0
 * observed fields, the binding never watches data for changes.
 */
package com.selnolix.yimultiscreen.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityNormalQuestionBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    public ActivityNormalQuestionBinding(Object _bindingComponent, View _root,
        RecyclerView recyclerView) {
        super(_bindingComponent, _root, 0);
        this.recyclerView = recyclerView;
    }
}
