/*
 * Turns a touch pad's presses, long presses and drags into remote-control actions while the
 * gravity and gyroscope sensors feed the model's controller. Three stacked pointer-input detectors
 * all route into one remembered MouseActions object. Its callbacks share the iconAppear, tappable,
 * draggable and amount state. A drag pauses the controller and adds up pixel deltas; each time the
 * total passes about 27 dp, a volume or mute action goes out and the total resets. The two sensor
 * listeners stay registered only while the DisposableEffect is active.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.remote2.DataSender
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.ResetConnectionAction
import com.selnolix.yimultiscreen.SendMuteAction
import com.selnolix.yimultiscreen.SendVolumeAction
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.ui.theme.RefColors
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes
import kotlin.math.abs

@Composable
fun MousePad(
    modifier: Modifier = Modifier,
    model: SmartControlViewModel,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // Drag threshold in pixels: at density 2.0 it is 54 px, so vertical deltas of 20, 20 and 20
    // add up to 60, which passes 54 and sends one volume step.
    val trigger = with(density) { 27.dp.toPx() }
    // Remembered so the system-service lookup runs once, not on every recomposition.
    val sensorManager = remember {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    // Cleared by a press while connected, which hides the placeholder; nothing in this function
    // sets it back to true.
    val iconAppear = remember { mutableStateOf(true) }
    // False while a drag is in progress, so a long press during a drag does not start a connection
    // reset.
    val tappable = remember { mutableStateOf(true) }
    // Cleared after a long press starts a reset, which blocks drag starts and volume or mute steps
    // until the press ends.
    val draggable = remember { mutableStateOf(true) }
    // Accumulated drag distance in pixels; the vertical and horizontal handlers both add to it.
    var amount by remember { mutableStateOf(0f) }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner, so both listeners re-register when it changes; onDispose
    // removes them so sensor callbacks stop once the pad leaves composition.
    DisposableEffect(lifecycleOwner) {
        sensorManager.registerListener(
            model.controller.accelerometerSensorListener,
            sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
            SensorManager.SENSOR_DELAY_GAME,
        )
        sensorManager.registerListener(
            model.controller.rotationVectorSensorListener,
            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
            SensorManager.SENSOR_DELAY_GAME,
        )
        onDispose {
            sensorManager.unregisterListener(model.controller.accelerometerSensorListener)
            sensorManager.unregisterListener(model.controller.rotationVectorSensorListener)
        }
    }

    // Built once and kept across recompositions; the callbacks read state holders that remain the
    // same objects.
    val action = remember {
        MouseActions(
            onPress = {
                if (model.connectionState.value is ConnectionState.Connected) {
                    iconAppear.value = false
                }
                Log.d("MouseTrace", "press")
                if (tryAwaitRelease()) {
                    DataSender.getInstance().sendMouseRelease()
                    Log.d("MouseTrace", "releasePress")
                }
                draggable.value = true
            },
            onLongPress = {
                Log.d("MouseTrace", "long press")
                if (tappable.value) {
                    // Runs only when tappable is true, meaning no drag is in progress.
                    model.runIfConnected(ResetConnectionAction(model))
                    draggable.value = false
                }
            },
            onDragStart = {
                if (draggable.value) {
                    tappable.value = false
                    // The controller stays paused until onDragEnd, which both drag detectors also
                    // call on cancel.
                    model.controller.paused = true
                    // Resetting here stops leftover distance from an earlier gesture from counting
                    // toward this one.
                    amount = 0f
                }
            },
            onDragEnd = {
                tappable.value = true
                model.controller.paused = false
            },
            onVerticalDrag = { delta ->
                Log.d("MouseTrace", "vertical drag $delta")
                amount += delta
                if (abs(amount) > trigger && draggable.value) {
                    // In Compose, y grows downward, so a total of +60 sends true and a total of
                    // -60 sends false.
                    model.runIfConnected(SendVolumeAction(model, amount > 0))
                    amount = 0f
                }
            },
            onHorizontalDrag = { delta ->
                Log.d("MouseTrace", "horizontal drag $delta")
                amount += delta
                if (abs(amount) > trigger && draggable.value) {
                    // The mute direction comes from the last delta only, not from the total: a
                    // leftward step (delta < 0) sends true even if the total is positive.
                    model.runIfConnected(SendMuteAction(model, delta < 0))
                    amount = 0f
                }
            },
        )
    }

    // A 100 ms long-press timeout makes long presses fire quickly, and an 8 px touch slop sets how
    // far a finger moves before a drag is recognized.
    CompositionLocalProvider(
        LocalViewConfiguration provides object : ViewConfiguration {
            override val doubleTapMinTimeMillis = 40L
            override val longPressTimeoutMillis = 100L
            override val doubleTapTimeoutMillis = 300L
            override val touchSlop = 8F
        },
    ) {
        Box(
            modifier = modifier
                .pointerInput(Unit) {
                    // A plain tap is handled the same way as a long press
                    detectTapGestures(
                        onPress = { action.onPress.invoke(this) },
                        onTap = { action.onLongPress.invoke() },
                        onLongPress = { action.onLongPress.invoke() },
                    )
                }
                .pointerInput(Unit) {
                    // Both drag detectors share the same start and end callbacks, so the pause
                    // state and the amount total apply to both axes.
                    detectVerticalDragGestures(
                        onDragStart = { action.onDragStart.invoke() },
                        onDragEnd = { action.onDragEnd.invoke() },
                        onDragCancel = { action.onDragEnd.invoke() },
                        onVerticalDrag = { _, delta -> action.onVerticalDrag.invoke(delta) },
                    )
                }
                .pointerInput(Unit) {
                    detectHorizontalDragGestures(
                        onDragStart = { action.onDragStart.invoke() },
                        onDragEnd = { action.onDragEnd.invoke() },
                        onDragCancel = { action.onDragEnd.invoke() },
                        onHorizontalDrag = { _, delta -> action.onHorizontalDrag.invoke(delta) },
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            // The placeholder icon and the not-connected text stay visible until a press while
            // connected hides them.
            if (iconAppear.value) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .width(171.dp)
                        .height(123.dp),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Image(
                        painter = painterResource(R.drawable.mouse_icon),
                        contentDescription = "",
                        modifier = Modifier.size(91.dp),
                        contentScale = ContentScale.FillBounds,
                    )
                    // Fills the leftover height of the 123 dp column, which pushes the image to
                    // the top and the text to the bottom.
                    Spacer(Modifier.weight(1f))
                    Text(
                        stringResource(R.string.not_connected_error),
                        color = RefColors.getColorRes(R.color.TextColor4),
                        fontSize = ThemeSizes.textSize(12),
                        fontWeight = FontWeight.Normal,
                        lineHeight = ThemeSizes.textSize(17),
                    )
                }
            }
        }
    }
}
