/*
 * Renders a verification-code entry row by handing BaseVerificationCodeTextField a drawing block
 * for one digit cell, and passing onVerify straight through. Each cell compares its currentIndex
 * with the length of inputCode to pick a state. That state sets the underline colour and the
 * cell's content: the typed digit, a blinking cursor, or nothing. Every cell keeps its own blink
 * state and timer.
 */
package com.selnolix.yimultiscreen.remote

import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.ui.theme.RefColors
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes
import kotlinx.coroutines.delay

@Composable
fun VerificationCodeTextField(
    modifier: Modifier = Modifier,
    onVerify: (String, Boolean) -> Unit,
) {
    // Each cell is a square of (scale / digitCount) dp. For example, a scale of 300 with 6 digits
    // gives 50dp cells.
    val scale = ThemeSizes.getScale() * 0.839f
    Log.d("CodeState", "VerificationCodeTextField: $scale")
    BaseVerificationCodeTextField(
        onVerify = onVerify,
        codeBox = { digitCount, currentIndex, inputCode  ->
            val blinkSignal = remember { mutableStateOf(true) }
            val context = LocalContext.current
            val blinkInterval = 1000L
            // Toggles the cursor visibility forever while this cell is composed
            LaunchedEffect(
                key1 = blinkInterval
            ) {
                // blinkSignal starts true, but the loop flips it before the first delay. So the
                // cursor starts hidden and appears after one second. Because the key never
                // changes, the loop only stops when the cell leaves composition.
                while (true) {
                    blinkSignal.value = !blinkSignal.value
                    delay(blinkInterval)
                }
            }

            val inputState = when {
                // With inputCode "12" and four cells, cells 0 and 1 are ENTERED, cell 2 is
                // INPUTTING and cell 3 is PENDING. Once the code fills every cell, no cell is
                // INPUTTING and no cursor shows.
                currentIndex < inputCode.length -> InputState.ENTERED
                currentIndex == inputCode.length -> InputState.INPUTTING
                else -> InputState.PENDING
            }

            val char = inputCode.getOrNull(currentIndex)?.let { "$it" }.orEmpty()
            val textSize = ThemeSizes.textSize(21)
            val lineColor = when (inputState) {
                // Filled cells and the current cell share one underline colour; only cells not yet
                // reached use the second colour.
                InputState.ENTERED, InputState.INPUTTING -> RefColors.getColorRes(R.color.BrandColor1)
                InputState.PENDING -> RefColors.getColorRes(R.color.BrandColor3)
            }
            val textColor = RefColors.getColorRes(R.color.BrandColor1)

            Box(
                modifier = Modifier.size((scale / digitCount).dp),
                contentAlignment = Alignment.Center
            ) {

                Canvas(modifier = Modifier.fillMaxSize()) {
                    // The underline sits 2dp above the bottom edge and is inset 2dp on each side.
                    // Round caps extend it slightly past those insets.
                    val strokeWidth = 2.dp.roundToPx()
                    val horizontalPadding = 2.dp.roundToPx().toFloat()
                    drawLine(
                        color = lineColor,
                        start = Offset(horizontalPadding , this.size.height - 2.dp.roundToPx()),
                        end = Offset(this.size.width - horizontalPadding, this.size.height -2.dp.roundToPx()),
                        strokeWidth = strokeWidth.toFloat(),
                        cap = StrokeCap.Round
                    )
                }
                when (inputState) {
                    InputState.ENTERED -> {
                        Text(
                            text = char,
                            style = TextStyle(
                                color = textColor,
                                fontSize = textSize,
                                textAlign = TextAlign.Center
                            ),
                            fontWeight = FontWeight(context.resources.getInteger(R.integer.Medium)),
                        )
                    }

                    InputState.INPUTTING -> {
                        if (blinkSignal.value) {
                            // The cursor is a 2dp by 23dp rounded bar. It is only composed during
                            // the visible half of the blink, so it disappears from the layout
                            // entirely in between.
                            Canvas(modifier = Modifier.size(2.dp, 23.dp)) {
                                drawRoundRect(
                                    color = textColor,
                                    size = Size(2.dp.roundToPx().toFloat(), 23.dp.roundToPx().toFloat()),
                                    cornerRadius = CornerRadius(
                                        1.dp.roundToPx().toFloat(),
                                        1.dp.roundToPx().toFloat()
                                    ),
                                )
                            }
                        }
                    }

                    // Pending cells draw only their underline.
                    InputState.PENDING -> Unit
                }
            }
        }
    )
}
