package com.selnolix.yimultiscreen.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Colours of the device cards in the device menu (the same values My page passes to DeviceBox). */
@Composable
fun deviceShadowColor() = Color(0x59D2D2D2)

@Composable
fun deviceBackgroundColor() = Color.White

@Composable
fun deviceNameColor() = KKColor.getTextColor1()

@Composable
fun deviceHintColor() = KKColor.getTextColor3()
