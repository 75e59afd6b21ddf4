/*
 * Holds the update dialog's three buttons and two text views, plus a bindable Boolean, mVisible,
 * that the subclass sets through setCancelable. inflate builds the dialog_update layout with no
 * parent, using the default binding component. The subclass then shows either the confirm and
 * update buttons or the later button, depending on that Boolean.
 */
package com.selnolix.yimultiscreen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selnolix.yimultiscreen.R;

public abstract class DialogUpdateBinding extends ViewDataBinding {
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final Button laterButton;
    @NonNull
    public final Button updateButton;
    @NonNull
    public final TextView versionText;
    /**
     * Written by setCancelable rather than by a setter named after the field; the subclass unboxes
     * a null here to false.
     */
    @Bindable
    public Boolean mVisible;
    public static final int DEFAULT_VALUE = 0;

    public DialogUpdateBinding(Object _bindingComponent, View _root,
        Button confirmButton, TextView messageText, Button laterButton, Button updateButton,
        TextView versionText) {
        super(_bindingComponent, _root, 0);
        this.confirmButton = confirmButton;
        this.messageText = messageText;
        this.laterButton = laterButton;
        this.updateButton = updateButton;
        this.versionText = versionText;
    }

    public abstract void setCancelable(@Nullable Boolean cancelable);

    @NonNull
    public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<DialogUpdateBinding>inflateInternal(inflater, R.layout.dialog_update, null, false,
            DataBindingUtil.getDefaultComponent());
    }
}
