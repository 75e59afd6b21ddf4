/*
 * Holds the contents of the two shadowed cast cards. Each nested object draws a SmallerCard in the
 * given BoxScope with its own icon and title string, and the two lambda properties wrap these
 * objects as BoxScope-receiver lambdas, passing the Float on unchanged.
 */
package com.selnolix.yimultiscreen.ui.component.cast

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selnolix.yimultiscreen.R

/**
 * [CastScreen] 中阴影卡片内容的可复用 lambda 常量。
 */
object CastScreenLambdas {

    /** 第一张卡片的内容 */
    object ShadowBoxFirstLambda {
        @Composable
        operator fun invoke(boxScope: BoxScope, value: Float) {
            // The extension call goes through the explicit boxScope, because invoke takes the
            // scope as an ordinary parameter, not as a receiver.
            boxScope.SmallerCard(
                R.drawable.cv_cast_1_icon,
                stringResource(id = R.string.cast_title_left),
                1.0f,
                value
            )
        }
    }

    /** 第二张卡片的内容 */
    object ShadowBoxSecondLambda {
        @Composable
        operator fun invoke(boxScope: BoxScope, value: Float) {
            boxScope.SmallerCard(
                R.drawable.cv_cast_2_icon,
                stringResource(id = R.string.cast_title_right),
                1.0f,
                value
            )
        }
    }

    /** 第一张卡片的阴影框内容 */
    val shadowBoxLambda1: @Composable BoxScope.(Float) -> Unit = { value ->
        ShadowBoxFirstLambda(boxScope = this, value = value)
    }

    /** 第二张卡片的阴影框内容 */
    val shadowBoxLambda2: @Composable BoxScope.(Float) -> Unit = { value ->
        ShadowBoxSecondLambda(boxScope = this, value = value)
    }
}
