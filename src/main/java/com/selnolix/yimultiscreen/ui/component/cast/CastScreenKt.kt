/*
 * Lays out the casting screen as a row of cards: one card on the left at half the width, and a
 * column of two cards on the right. CastScreen observes LiveData flags from BusinessManager and
 * uses them to choose icons, backgrounds and text alpha. Taps go to CastScreenAction callbacks.
 * ShadowBox wraps every card, tracks whether it is pressed through its own interaction source, and
 * passes a press alpha into its content lambda. SmallerCard places the icon and title inside the
 * two right-hand cards.
 */
package com.selnolix.yimultiscreen.ui.component.cast

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import business.BusinessManager
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.SmartControlViewModel
import com.selnolix.yimultiscreen.ui.theme.AppShapes
import com.selnolix.yimultiscreen.ui.theme.KKColor
import com.selnolix.yimultiscreen.ui.theme.ThemeSizes

/**
 * 投屏/镜像区域
 */
@Composable
fun CastScreen(modifier: Modifier = Modifier, action: CastScreenAction = CastScreenAction(),model:SmartControlViewModel) {
    val BM           = BusinessManager.getInstance()
    val castState    = BM.castState.observeAsState(true)
    val connectState = model.getConnectionLiveData().observeAsState(false)

    // observeAsState yields false until each LiveData emits, so on first composition the share
    // icon shows as unsupported and the phone card shows disabled.
    val mirrorCastState      = BM.mirrorToDeviceAllowed.observeAsState(false)
    val mirrorCastPhoneState = BM.mirrorToPhoneAllowed.observeAsState(false)
    val remoteMirrorState    = BM.remoteMirrorAllowed.observeAsState(false)
    val remoteDeskState      = BM.remoteDeskAllowed.observeAsState(false)

    // 根据镜像投屏和远程镜像权限设置投屏按钮图标
    val imageShareRes by remember(mirrorCastState.value, remoteMirrorState.value) {
        // Because remember is keyed on both flags, this is rebuilt whenever either flag changes.
        // If mirroring to the device is false and remote mirroring is true, the enabled icon is
        // used. Only when both are false does it become ic_share_no_support.
        derivedStateOf {
            val shareIcon = if ( !mirrorCastState.value && !remoteMirrorState.value) {
                R.drawable.ic_share_no_support
            } else {
                R.drawable.ic_share_enable
            }
            shareIcon
        }
    }

    // Uses the same rule as the icon: the text is dimmed to 0.4 only when both permissions are
    // false.
    val textAlpha by remember(mirrorCastState.value, remoteMirrorState.value) {
        derivedStateOf{
            if ( !mirrorCastState.value && !remoteMirrorState.value) 0.4f else 1f
        }
    }

    // Both children take weight(1f), so the row width is split equally, with a 10dp gap between
    // them.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // 左侧 1/2 —— 镜像投屏到设备
        ShadowBox(
            modifier = Modifier.weight(1f),
            action = { action.onMirrorToDevice() },
            bgRes = R.drawable.bg_mirror_to_device
        ) {
            // Here it is ShadowBox's press alpha, and it is applied only to the icon. The two
            // texts use the permission-based textAlpha instead, so pressing does not fade them.
            Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.SpaceAround,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 镜像投屏图标
                Image(
                    painter = painterResource(id = imageShareRes),
                    contentDescription = "mirror cast",
                    modifier = Modifier.size(73.dp).alpha(it),
                    contentScale = ContentScale.FillBounds
                )

                Spacer(modifier = Modifier.size(9.dp))

                // "镜像投到" 文案居中
                Text(
                    text = stringResource(R.string.mirror_to ),
                    modifier = Modifier.size(width = 150.dp, height = Dp.Unspecified).alpha(textAlpha),
                    color   = KKColor.getTextColor1(),
                    fontSize = ThemeSizes.textSize(16),
                    fontWeight = FontWeight(500),
                    textAlign = TextAlign.Center,
                )

                // "目标设备" 文案居中
                Text(
                    text = stringResource(R.string.target_device),
                    modifier = Modifier.size(width = 150.dp, height = Dp.Unspecified).alpha(textAlpha),
                    color = KKColor.getTextColor3(),
                    fontSize = ThemeSizes.textSize(12),
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center
                )
            }
        }

        // 右侧 1/2
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 上侧：镜像投屏到手机
            ShadowBox(
                modifier = Modifier.weight(1f),
                action = { action.onMirrorToPhone() },
                bgRes = if (mirrorCastPhoneState.value) R.drawable.bg_mirror_to_phone
                        else R.drawable.bg_mirror_to_phone_disable
            ) {
                // When the phone permission is false, the background, icon and title alpha all
                // switch to their disabled forms. The tap still reaches onMirrorToPhone, because
                // ShadowBox always stays clickable.
                SmallerCard(
                    resIcon =
                        if (mirrorCastPhoneState.value)
                            R.drawable.ic_mirror_to_phone_enable
                        else
                            R.drawable.ic_mirror_to_phone_disable,
                    title = stringResource(R.string.mirror_cast_to_phone),
                    textAlpha = if (mirrorCastPhoneState.value) 1f else 0.4f,
                    targetAlpha = it
                )
            }

            // 下侧：远程桌面
            ShadowBox(
                modifier = Modifier.weight(1f),
                action = { action.onRemoteDesk() },
                bgRes =  R.drawable.bg_remote_cast
            ) {
                // This card's look is fixed and does not depend on any observed flag. The title
                // keeps the default textAlpha of 1f, and only the press alpha changes the icon.
                SmallerCard(
                    resIcon = R.drawable.ic_mirror_to_android_enable,
                    title     = stringResource(R.string.remote_desktop),
                    targetAlpha = it
                )
            }
        }
    }
}

/**
 * The ripple is turned off with indication = null, so the only press feedback is the alpha handed
 * to content. The caller decides which children that alpha fades.
 */
@Composable
fun ShadowBox(
    modifier: Modifier,
    action: ()->Unit,
    @DrawableRes bgRes : Int,
    content: @Composable BoxScope.(Float)->Unit) {

    // 外层容器：负责“接收点击事件”
    val interactionSource = remember { MutableInteractionSource() } // 存储交互状态
    // This shares the interactionSource passed to clickable. Without that shared source, press
    // events would never reach isPressed.
    val isPressed by interactionSource.collectIsPressedAsState() // 判断是否按下
    // 按下时降低内容透明度
    val alpha by remember(isPressed) {
        // Since remember is keyed on isPressed, a fresh state is created on each press change. The
        // value is 0.7 while the pointer is down and 1 otherwise.
        mutableStateOf(if (isPressed) 0.7f else 1f)
    }

    // The modifiers run in order. Clickable comes first, so the whole unclipped bounds take
    // touches. Clip then rounds the content to the large shape before cardBorder is added inside
    // composed.
    Box(modifier = modifier
        .clickable(        // 支持点击
            interactionSource = interactionSource,
            indication = null   ,// 禁用默认涟漪效果（可根据需求启用）
             onClick = { action() }
        ).clip(AppShapes.largeShapes.large).composed{
            cardBorder(focusRes = R.drawable.bg_init_shadow_border,
                shape = AppShapes.largeShapes.large )
        }

    ) {
        // The background is inset more at the bottom (9dp) than at the top (5dp) or the sides
        // (7dp), so it does not fill the card edge to edge.
        Image(
            painter = painterResource(id = bgRes),
            contentDescription = "",
            modifier = Modifier
                .fillMaxSize().padding(start = 7.dp, top = 5.dp, end = 7.dp, bottom = 9.dp),
            contentScale = ContentScale.FillBounds
        )
        // Content is emitted after the background image, so it is drawn on top of it. It receives
        // the current press alpha.
        content(alpha)
    }
}

/**
 * This is a BoxScope extension so it can use align(Center) on the parent box. targetAlpha fades
 * only the icon and textAlpha fades only the title, so press and enabled state can be applied
 * separately.
 */
@Composable
fun BoxScope.SmallerCard(@DrawableRes resIcon: Int, title: String, textAlpha: Float = 1f,targetAlpha:Float = 1f) {
    Column(modifier = Modifier.align(Alignment.Center), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            painter = painterResource(id = resIcon),
            contentDescription = "ic_mirror_cast_phone",
            modifier = Modifier.size(73.dp).alpha(targetAlpha),
            contentScale = ContentScale.FillBounds
        )
        Spacer(modifier = Modifier.size(7.dp))
        // With a fixed 150dp width, the centered title wraps inside that width whatever the card
        // size. The unspecified height lets it grow for longer titles.
        Text(
            text = title,
            modifier = Modifier.size(width = 150.dp, height = Dp.Unspecified).alpha(textAlpha),
            color = KKColor.getTextColor1(),
            fontSize = ThemeSizes.textSize(14),
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Center
        )
    }
}
