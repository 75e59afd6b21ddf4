// wip placeholder, removed at merge: the document cast page (tool helper's area), only the members
// tool.file.ScreenTouchListener's laser branch reads.
package com.selnolix.tool.file

import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.fragment.app.Fragment

class CastingFragment : Fragment() {
    lateinit var sensorManager: SensorManager
    lateinit var padActions: PadActions

    class PadActions(val accelListener: SensorEventListener, val gyroListener: SensorEventListener)
}
