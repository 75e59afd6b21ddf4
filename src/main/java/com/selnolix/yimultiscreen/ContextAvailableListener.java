/*
 * Runs main-activity injection when the activity's context first becomes available, using the
 * activity's injected flag so later context callbacks do nothing.
 */
package com.selnolix.yimultiscreen;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class ContextAvailableListener implements OnContextAvailableListener {
  public final Hilt_MainActivity activity;

  public ContextAvailableListener(Hilt_MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    Hilt_MainActivity activity = this.activity;
    // Inject only once, on the first available context
    if (!activity.injected) {
      // The flag is set before injecting, so a repeated callback that arrives during injection is
      // skipped as well.
      activity.injected = true;
      MainInjector injector = (MainInjector) activity.get();
      MainActivity mainActivity = (MainActivity) activity;
      injector.injectMainActivity();
    }
  }
}
