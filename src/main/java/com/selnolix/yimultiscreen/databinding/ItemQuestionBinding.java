/*
 * Holds typed references to one question row: its root and inner layouts, the question text, an
 * arrow image, and an answer area with its text and a divider. The references are final and set
 * once in the constructor. With 0 observed fields, nothing here reacts to data changes.
 */
package com.selnolix.yimultiscreen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemQuestionBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout itemRoot;
    @NonNull
    public final TextView questionText;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final ConstraintLayout answerLayout;
    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final TextView answerText;
    @NonNull
    public final ConstraintLayout itemLayout;

    public ItemQuestionBinding(Object _bindingComponent, View _root,
        ConstraintLayout itemRoot, TextView questionText, ImageView arrowIcon,
        ConstraintLayout answerLayout, View divider, TextView answerText,
        ConstraintLayout itemLayout) {
        super(_bindingComponent, _root, 0);
        this.itemRoot = itemRoot;
        this.questionText = questionText;
        this.arrowIcon = arrowIcon;
        this.answerLayout = answerLayout;
        this.divider = divider;
        this.answerText = answerText;
        this.itemLayout = itemLayout;
    }
}
