/*
 * Renders a single-line numeric text field whose decoration draws one caller-supplied box per code
 * position, so the caller controls the visuals while this function holds the typed digits. Focus
 * is requested once on first composition, and gaining focus shows the software keyboard. Each
 * accepted edit updates the text and reports it through onVerify with a completeness flag. A full
 * code clears focus.
 */
package com.selnolix.yimultiscreen.remote

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

@Composable
fun BaseVerificationCodeTextField(
    modifier: Modifier = Modifier,
    codeLength: Int = 8,
    onVerify: (String, Boolean) -> Unit,
    codeBox: @Composable RowScope.(codeLength: Int, index: Int, text: String) -> Unit
) {
    // Holds only accepted digits; a rejected edit leaves it unchanged, so the field keeps showing
    // the previous value.
    var text by remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current // 用于控制焦点
    val focusRequest = remember { FocusRequester() } // 请求焦点
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on Unit, so focus is requested once when this enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        focusRequest.requestFocus()
    }
    val keyboardOption = KeyboardOptions(
        keyboardType = KeyboardType.Number,
        imeAction = ImeAction.Done
    )
    val modify = modifier
        .fillMaxWidth()
        .focusRequester(focusRequest)
        .onFocusChanged { state->
            if (state.isFocused) {
                keyboardController?.show()
            }
        }
        .wrapContentHeight()

    BasicTextField(
        value = text,
        onValueChange = {
            if (it.length <= codeLength) {
                // An edit is dropped if it is longer than codeLength or contains any non-digit;
                // e.g. pasting "12a", or nine digits with codeLength 8, leaves text as it was.
                if (it.all { char-> Character.isDigit(char) }) {
                    text = it
                    // The Boolean is true only when exactly codeLength digits are present;
                    // deleting back to 7 of 8 reports false.
                    onVerify(it, it.length == codeLength)
                    if (it.length == codeLength) {
                        // 清除焦点
                        focusManager.clearFocus()
                    }
                }
            }
        },
        modifier = modify,
        readOnly = false,
        keyboardOptions = keyboardOption,
        singleLine = true,
        decorationBox = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent),
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Every index gets the full text, so each box must pick its own character; indexes
                // at or beyond text.length are empty slots.
                for (index in 0 until codeLength) {
                    codeBox(codeLength, index, text)
                }
            }
        }
    )
}
