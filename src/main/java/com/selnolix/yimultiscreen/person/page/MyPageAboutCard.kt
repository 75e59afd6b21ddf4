/*
 * Draws a full-width card that opens AboutActivity when tapped. Its width is 91.7% of the screen
 * width in dp plus the dp_14 dimension as converted by dimenToDp. For example, a 400 dp screen
 * gives 366.8 plus that value. The height passed to DeviceBox is dp_58 plus dp_14. Inside the
 * card, a row places an icon, a label and a trailing arrow. The weighted spacer pushes the arrow
 * against the right edge.
 */
package com.selnolix.yimultiscreen.person.page

import com.selnolix.yimultiscreen.person.page.MyPageActivity.Companion.dimenToDp
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.person.about.AboutActivity
import com.selnolix.yimultiscreen.ui.component.DeviceBox
import com.selnolix.yimultiscreen.ui.theme.KKColor

/**
 * 我的页面中跳转到关于页面的卡片
 */
class MyPageAboutCard(
    private val activity: MyPageActivity
) {

    /**
     * The invoke operator lets a caller render the card by calling the instance like a composable
     * function, with the owning activity supplying the dimens, resources and navigation context.
     */
    @Composable
    operator fun invoke() {
        // This is read from the current configuration, so the width is recomputed whenever the
        // composable recomposes with a new configuration.
        val screenWidth = LocalConfiguration.current.screenWidthDp
        // The modifier width and realWidthDp use the same expression and must be changed together.
        // The height is given only through realHeightDp, while the modifier itself fills the
        // available height.
        DeviceBox(
            modifier = Modifier
                .fillMaxHeight()
                .width((screenWidth * 0.917f + activity.dimenToDp(R.dimen.dp_14)).dp),
            realWidthDp = (screenWidth * 0.917f + activity.dimenToDp(R.dimen.dp_14)).dp,
            realHeightDp = (activity.dimenToDp(R.dimen.dp_58) + activity.dimenToDp(
                R.dimen.dp_14
            )).dp,
            blurDp = activity.dimenToDp(R.dimen.dp_7).dp,
            corner = activity.dimenToDp(R.dimen.dp_15).dp,
            shadowColor = Color(0x59D2D2D2),
            backgroundColor = Color.White,
            onTap = {
                activity.startActivity(Intent(activity, AboutActivity::class.java))
            }
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // All gaps and sizes in the row come from dimen resources through dimenToDp,
                // except the arrow size, which is fixed at 18 dp.
                Spacer(modifier = Modifier.size(activity.dimenToDp(R.dimen.dp_17).dp))
                Image(
                    painterResource(R.mipmap.mypage2_about),
                    contentDescription = "",
                    modifier = Modifier.size(activity.dimenToDp(R.dimen.dp_29).dp),
                )
                Spacer(modifier = Modifier.size(activity.dimenToDp(R.dimen.dp_8).dp))
                // The label text is loaded through the activity's resources rather than a Compose
                // string resource.
                Text(
                    text = activity.resources.getString(R.string.person_about),
                    color = KKColor.getTextColor1(),
                    fontSize = activity.dimenToDp(R.dimen.sp_15).sp
                )
                // The weighted spacer takes all remaining horizontal space, so the arrow sits at
                // the trailing edge whatever the label length.
                Spacer(modifier = Modifier.weight(1f))
                Icon(
                    painterResource(R.mipmap.mypage2_arrow),
                    contentDescription = "",
                    modifier = Modifier.size(18.dp),
                )
                Spacer(modifier = Modifier.size(activity.dimenToDp(R.dimen.dp_18).dp))
            }
        }
    }

}
