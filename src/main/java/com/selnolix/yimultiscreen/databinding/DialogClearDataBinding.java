/*
 * Holds the clear-data dialog's confirm and cancel Button references. It inflates the
 * dialog_clear_data layout with no parent, using the default binding component, so the returned
 * root is not attached to anything and the caller decides where it goes.
 */
package com.selnolix.yimultiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnolix.yimultiscreen.R;

public abstract class DialogClearDataBinding extends ViewDataBinding {
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final Button cancelButton;
    public static final int DEFAULT_VALUE = 0;

    public DialogClearDataBinding(Object _bindingComponent, View _root,
        Button confirmButton, Button cancelButton) {
        super(_bindingComponent, _root, 0);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    @NonNull
    public static DialogClearDataBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attach set to false inflates the view without adding it to any group.
        return ViewDataBinding.<DialogClearDataBinding>inflateInternal(inflater, R.layout.dialog_clear_data, null, false,
            DataBindingUtil.getDefaultComponent());
    }
}
