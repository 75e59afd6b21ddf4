/*
 * Exists only to run the system capture prompt, which needs an activity to return its result, and
 * to forward that result to CaptureManager before closing itself.
 */
package com.selnolix.media.library.capture;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Invisible activity that shows the system's screen capture prompt and hands the result to
 * {@link CaptureManager}.
 */
public class CapturePermissionActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the earlier prompt is still pending and its result still arrives, so
        // it is not shown a second time.
        if (savedInstanceState == null) {
            MediaProjectionManager manager =
                    (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            CaptureManager.getInstance(this).onPermissionResult(resultCode, data);
            // Finishes whatever the result, including a denial or a null intent.
            finish();
        }
    }
}
