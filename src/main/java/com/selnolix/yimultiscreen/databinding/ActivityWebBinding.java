/*
 * Holds the web screen's toolbar and WebView references and a bindable title string. The subclass
 * implements setTitle, which stores the string and pushes it into the toolbar on the next rebind.
 */
package com.selnolix.yimultiscreen.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.selnolix.common.view.TitleToolbar;

public abstract class ActivityWebBinding extends ViewDataBinding {
    @NonNull
    public final TitleToolbar toolbar;
    @NonNull
    public final WebView webView;
    /**
     * Read by getTitle and written only through setTitle.
     */
    @Bindable
    public String mTitle;

    public ActivityWebBinding(Object _bindingComponent, View _root,
        TitleToolbar toolbar, WebView webView) {
        super(_bindingComponent, _root, 0);
        this.toolbar = toolbar;
        this.webView = webView;
    }

    public abstract void setTitle(@Nullable String title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }
}
