package com.selnolix.yimultiscreen.ui.component.cast

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/** The card's border art, stretched behind its content inside the card's shape. */
@Composable
fun cardBorder(@DrawableRes focusRes: Int, shape: Shape): Modifier =
    Modifier.clip(shape).paint(painterResource(focusRes), contentScale = ContentScale.FillBounds)
