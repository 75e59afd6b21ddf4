/*
 * Shows a centred row with a 23 dp close icon, a 6 dp gap and the remote_tapped_disconnect string
 * in the theme's first text colour at size 15.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes

@Composable
internal fun IconTextRowContent() {
    // The plain Modifier sets no size, so the row wraps its content and the caller's container
    // decides where it sits.
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.close),
            contentDescription = "",
            modifier = Modifier.size(23.dp, 23.dp)
        )
        // Spacer size sets 6 dp on both axes. In a Row only the width separates icon and text, and
        // the 6 dp height stays under the icon's 23 dp, so the row height is unchanged.
        Spacer(modifier = Modifier.size(6.dp))
        Text(
            text = stringResource(R.string.remote_tapped_disconnect),
            color = KKColor.getTextColor1(),
            fontSize = ThemeSizes.textSize(15),
        )
    }
}
