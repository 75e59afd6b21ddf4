package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/**
 * Keeps the app's live activities in the order they were created, newest last, and logs each
 * lifecycle step.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {
    val activities = ArrayList<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
        currentActivity = activity
        Log.d(TAG, "created ${activity.localClassName} (${activities.size} live)")
    }

    override fun onActivityStarted(activity: Activity) = Log.d(TAG, "started ${activity.localClassName}").let { }

    override fun onActivityResumed(activity: Activity) {
        Log.d(TAG, "resumed ${activity.localClassName}")
        currentActivity = activity
        resumedCount++
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d(TAG, "paused ${activity.localClassName}")
        pausedCount++
    }

    override fun onActivityStopped(activity: Activity) = Log.d(TAG, "stopped ${activity.localClassName}").let { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        if (currentActivity === activity) currentActivity = activities.lastOrNull()
        Log.d(TAG, "destroyed ${activity.localClassName} (${activities.size} live)")
    }

    companion object {
        private const val TAG = "ActivityTracker"

        /** The activity most recently created or resumed (dialogs of background work show on it). */
        @JvmStatic
        var currentActivity: Activity? = null

        /** Resumes and pauses so far: more resumes than pauses means an activity is in front. */
        @JvmStatic
        var resumedCount = 0

        @JvmStatic
        var pausedCount = 0
    }
}
