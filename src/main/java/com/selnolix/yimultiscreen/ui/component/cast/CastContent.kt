/*
 * Renders a rounded card holding a fixed four-column, non-scrolling grid of icon-and-label tiles
 * built from a list of CastContentData. The outer box clips to a 16dp rounded shape before
 * applying ShadowModifier, and inside it a background box and the grid are stacked. The grid is
 * aligned top-center and padded further down than the background. Each tile's image forwards taps
 * to that entry's onClick, while textAlpha dims only its label.
 */
package com.selnolix.yimultiscreen.ui.component.cast

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.ui.component.alphaClick
import com.selnolix.yimultiscreen.ui.component.ShadowModifier
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.RefColors
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes

@Composable
fun CastContent(
    modifier: Modifier = Modifier,
    content: List<CastContentData>,
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .then(
                ShadowModifier(
                    0.dp,
                    2.dp,
                    16.dp,
                    KKColor.getBgColor3(),
                ),
            ),
    ) {
        // Rounded card background drawn behind the grid
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 7.dp, top = 5.dp, end = 7.dp, bottom = 9.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(KKColor.getBgColor2()),
        )
        // Insets match the background's start, end and bottom, but the top is 25dp against 5dp, so
        // the first row sits 20dp below the background's top edge. With scrolling off, rows follow
        // the item count: for example, 6 entries give one row of 4 and one of 2.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(start = 7.dp, top = 25.dp, end = 7.dp, bottom = 9.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.Start,
            userScrollEnabled = false,
        ) {
            // Titles are the item keys, so they must be unique within content, because Compose
            // lazy grids reject duplicate keys.
            items(
                count = content.size,
                key = { content[it].title },
            ) {
                val data = content[it]
                Column(
                    modifier = Modifier.wrapContentHeight(),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Log.d("CastContent", data.title)
                    // Keyed on data, so the wrapper lambda is rebuilt only when the entry compares
                    // unequal, including when its onClick reference changes.
                    val onClick = remember(data) { { data.onClick() } }
                    // The 48dp image is the only tap target, and alphaClick receives the
                    // remembered lambda rather than data.onClick directly.
                    Image(
                        painter = painterResource(data.image),
                        contentDescription = data.title,
                        modifier = Modifier
                            .size(48.dp)
                            .alphaClick(onClick),
                        contentScale = ContentScale.FillBounds,
                    )
                    // textAlpha applies only to the label; the image above stays fully opaque.
                    Text(
                        text = data.title,
                        modifier = Modifier.alpha(data.textAlpha),
                        color = RefColors.getColorRes(R.color.TextColor2),
                        fontSize = ThemeSizes.textSize(12),
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
