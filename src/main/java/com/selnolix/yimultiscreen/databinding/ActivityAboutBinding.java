/*
 * Declares the typed view references and the view-model slot for the about screen. A concrete
 * subclass fills the final fields from the inflated hierarchy once, in the constructor, and
 * implements setViewModel. Each field therefore refers to one view for the binding's lifetime.
 */
package com.selnolix.yimultiscreen.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.selnolix.yimultiscreen.person.about.AboutViewModel;

public abstract class ActivityAboutBinding extends ViewDataBinding {
    @NonNull
    public final TextView versionText;
    @NonNull
    public final TextView feedbackText;
    @NonNull
    public final TextView licenseText;
    @NonNull
    public final ConstraintLayout userLayout;
    @NonNull
    public final ConstraintLayout aboutLayout;
    @NonNull
    public final TextView copyrightText;
    @NonNull
    public final ConstraintLayout checkUpdateLayout;
    @NonNull
    public final TextView policyText;
    /**
     * Returned by getViewModel; only setViewModel in the subclass writes it, and that call also
     * schedules a rebind.
     */
    @Bindable
    public AboutViewModel mViewModel;

    public ActivityAboutBinding(Object _bindingComponent, View _root,
        TextView versionText, TextView feedbackText, TextView licenseText,
        ConstraintLayout userLayout, ConstraintLayout aboutLayout, TextView copyrightText,
        ConstraintLayout checkUpdateLayout, TextView policyText) {
        // The 2 is the number of observed local fields the base class reserves: the subclass uses
        // slot 0 for the isChecking LiveData and slot 1 for the updateAvailable LiveData.
        super(_bindingComponent, _root, 2);
        this.versionText = versionText;
        this.feedbackText = feedbackText;
        this.licenseText = licenseText;
        this.userLayout = userLayout;
        this.aboutLayout = aboutLayout;
        this.copyrightText = copyrightText;
        this.checkUpdateLayout = checkUpdateLayout;
        this.policyText = policyText;
    }

    public abstract void setViewModel(@Nullable AboutViewModel viewModel);

    @Nullable
    public AboutViewModel getViewModel() {
        return mViewModel;
    }
}
