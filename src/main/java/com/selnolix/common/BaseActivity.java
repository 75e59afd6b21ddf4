/*
 * Base activity that pins text scaling to 1.0, so sp sizes ignore the system font-size setting.
 */
package com.selnolix.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 作为一个通用类。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public final Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        //非默认值
        if (configuration.fontScale != 1.0F) {
            // With a system font scale of 1.3 and density 3.0, fontScale is reset to 1.0 and the
            // resources come from a new configuration context. scaledDensity then drops from 3.9
            // to 3.0 × 1.0 = 3.0.
            configuration.fontScale = 1.0F;
            Context context = createConfigurationContext(configuration);
            resources = context.getResources();
            metrics.scaledDensity = metrics.density * configuration.fontScale;
        }
        return resources;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }
}
