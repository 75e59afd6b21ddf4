package ext

import android.content.res.Resources

/** Density-independent pixels to whole pixels of this device. */
fun Float.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
