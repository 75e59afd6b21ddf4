/*
 * Handles the play button on the casting screen. For non-PPT documents a tap only sends a
 * next-page step through SensorController; for PPT it flips the shared enterPlay flag, swaps the
 * icon and asks DataSender to resume or pause.
 */
package com.selnolix.tool.file

import android.util.Log
import android.view.View
import android.widget.ImageView
import com.selnolix.tool.R
import kotlin.jvm.internal.Ref
import app.remote2.DataSender

class PlayClickListener(
    private val fragment: CastingFragment,
    private val enterPlay: Ref.BooleanRef
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (fragment.documentType != DocumentType.PptType) {
            SensorController.sendCurrentCastState(true)
            return
        }

        // enterPlay is a Ref, so the new state is visible to the code that created it and passed
        // it in.
        enterPlay.element = !enterPlay.element
        (view as ImageView).setImageResource(
            if (!enterPlay.element) R.drawable.ic_play else R.drawable.ic_exit_play
        )
        if (enterPlay.element) {
            Log.d(fragment.logTag, "enterPlay: play status")
            fragment.shareViewModel as DocShareViewModel
            DataSender.getInstance().playResume()
        } else {
            Log.d(fragment.logTag, "exitPlay: exit play status")
            fragment.shareViewModel as DocShareViewModel
            DataSender.getInstance().playPause()
        }
    }
}
