/*
 * Builds a data-bound page with two Compose hosts. The top host draws a tappable box holding a row
 * that opens QuestionActivity, and the bottom host draws the card from MyPageAboutCard. Every size
 * comes from dimension resources passed through dimenToDp, and the top box also follows the screen
 * width.
 */
package com.selnolix.yimultiscreen.person.page

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingUtil
import com.selnolix.common.BaseActivity
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.databinding.ActivityMyPageBinding
import com.selnolix.yimultiscreen.person.question.QuestionActivity
import com.selnolix.yimultiscreen.ui.component.DeviceBox
import com.selnolix.yimultiscreen.ui.theme.KKColor
import app.ui.StatusBarHelper

@StabilityInferred(parameters = 0)
class MyPageActivity : BaseActivity() {

    lateinit var binding: ActivityMyPageBinding

    companion object {
        /**
         * Divides the resource's pixel size by the system display density and adds 0.5 before
         * truncating, so it rounds half up. For example, 42 px at density 3 gives 14, and 43.5 px
         * gives 15.
         */
        fun MyPageActivity.dimenToDp(dimenRes: Int): Int {
            return (resources.getDimension(dimenRes) / Resources.getSystem().displayMetrics.density + 0.5f).toInt()}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything reads binding, because a lateinit property throws if it is read
        // before it is set.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_page)
        // Runs after the layout is set, so binding.layout already exists.
        StatusBarHelper.fitStatusBar(this, binding.layout, 0)

        binding.composeTop.setContent {
            val screenWidth = LocalConfiguration.current.screenWidthDp.dp
            // The width is dp_14 plus 91.7% of the screen width. On a 360 dp screen with dp_14 at
            // 14 dp, that is 344.12 dp. The same sum is passed again, followed by dp_14 plus
            // dp_58.
            DeviceBox(
                Modifier
                    .fillMaxHeight()
                    .width(dimenToDp(R.dimen.dp_14).dp + screenWidth * 0.917f),
                dimenToDp(R.dimen.dp_14).dp + screenWidth * 0.917f,
                dimenToDp(R.dimen.dp_14).dp + dimenToDp(R.dimen.dp_58).dp,
                dimenToDp(R.dimen.dp_7).dp,
                dimenToDp(R.dimen.dp_15).dp,
                shadowColor = Color(0x59D2D2D2),
                backgroundColor = Color.White,
                onTap = {
                    startActivity(Intent(this, QuestionActivity::class.java))
                },
                content = {
                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {

                        val addStartPadding =
                            dimenToDp(R.dimen.dp_17)
                        Spacer(modifier = Modifier.size(addStartPadding.dp))
                        Image(painter = painterResource(R.drawable.base_ic_back), contentDescription = "", modifier = Modifier.size(dimenToDp(R.dimen.dp_29).dp))
                        Spacer(modifier = Modifier.size(8.dp))
                        Text(resources.getString(R.string.person_question), color = KKColor.getTextColor1() , fontSize = dimenToDp(R.dimen.sp_15).sp)
                        // This weighted spacer takes all the leftover width, which pushes the icon
                        // and the end spacer to the trailing edge.
                        Spacer(Modifier.weight(1f))
                        Icon(painterResource(R.drawable.base_ic_set), "" , modifier = Modifier.size(dimenToDp(R.dimen.dp_18).dp))
                        Spacer(modifier = Modifier.size(dimenToDp(R.dimen.dp_18).dp))
                    }

                })
        }
        binding.composeBottom.setContent {
                Row() {
                    // MyPageAboutCard returns a value that is invoked at once inside the Row, so
                    // the card is drawn there.
                    MyPageAboutCard(this@MyPageActivity)()
                }
            }
    }

}
