/*
 * Renders the profile page's header as one LazyColumn item: a full-width background image with an
 * avatar and nickname row and a membership card drawn on top of it. The caller owns two shared
 * MutableState flags. loginFlag chooses between the nickname and the login prompt, and the click
 * handlers write to dialogVisible. The membership tier comes from AppConfig.isVip() and
 * AppConfig.isSvip() on every composition and sets the tag, the expiry line, the banner, the card
 * texts and the button colour. A tap on the avatar or the nickname while logged out sets
 * dialogVisible to true, and the card button navigates to the "vip_center" route.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.DateFormatter
import config.AppConfig

/**
 * 我的页面头部项
 */
class MineHeaderItem(
    private val loginFlag: MutableState<Boolean>,
    private val dialogVisible: MutableState<Boolean>,
    private val navController: NavController
) {
    /**
     * Must be called inside a LazyColumn item, because it extends LazyItemScope. Reading
     * loginFlag.value makes the header recompose when the login state changes.
     * The VIP parts instead read AppConfig directly on each composition.
     */
    @Composable
    fun LazyItemScope.composeHeaderItem() {
        // 根容器使用 Box 保证头部顶部对齐
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // 背景图片（顶部，全宽，自适应高度）
            Image(
                modifier = Modifier
                    .fillMaxWidth(),
                painter = painterResource(id = R.mipmap.ic_mine_header),
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )

            // 覆盖在背景图上的内容
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                
                // 登录头像和昵称区域
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 76.dp, end = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // 头像
                    Image(
                        modifier = Modifier
                            .size(70.dp)
                            .clickable { onAvatarClick(loginFlag, dialogVisible) },
                        painter = painterResource(id = R.mipmap.ic_default_avatar),
                        contentDescription = null
                    )

                    // 昵称和VIP状态
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 20.dp)
                            .clickable { onNicknameClick(loginFlag, dialogVisible) },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Puts the nickname, a fixed 8dp gap and the tier tag image in one line,
                        // centred vertically so tag images of different heights stay level with
                        // the 16sp text.
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // 昵称
                            Text(
                                text = if (loginFlag.value) {
                                    // This branch runs only while loginFlag is true, so userInfo()
                                    // is not read while the logged-out prompt is shown.
                                    AppConfig.userInfo().nickname
                                } else {
                                    "请登录"
                                },
                                color = colorResource(id = R.color.black_42454b),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )

                            // The gap stays at 8dp whichever of the three tag images follows it.
                            Spacer(modifier = Modifier.width(8.dp))

                            // VIP标识
                            if (AppConfig.isVip()) {
                                // The SVIP tag can only appear when isVip() is also true, because
                                // this choice sits inside the isVip() branch; isSvip() alone never
                                // reaches it.
                                Image(
                                    painter = painterResource(
                                        id = if (AppConfig.isSvip()) {
                                            // The SVIP tag is chosen when both isVip() and
                                            // isSvip() are true.
                                            R.mipmap.ic_mine_svip_tag
                                        } else {
                                            // Plain VIP: isVip() is true and isSvip() is false.
                                            R.mipmap.ic_mine_vip_tag
                                        }
                                    ),
                                    contentDescription = null
                                )
                            } else {
                                // The tag depends only on AppConfig and not on loginFlag, so a
                                // logged-out user sees this not-VIP tag next to the login prompt.
                                Image(
                                    painter = painterResource(id = R.mipmap.ic_vip_not_tag),
                                    contentDescription = null
                                )
                            }
                        }

                        // VIP到期时间
                        if (AppConfig.isVip()) {
                            // The Spacer and the Text's own top padding add up, so the expiry line
                            // sits 4dp + 5dp = 9dp below the nickname row.
                            Spacer(modifier = Modifier.height(4.dp))
                            // The text is built as the tier prefix ("SVIP" when isSvip() is true,
                            // else "VIP"), then the fixed label, then the string that
                            // DateFormatter.formatDateAfterDays returns for the user's
                            // vip_expires_time field.
                            Text(
                                modifier = Modifier.padding(top = 5.dp),
                                text = (if (AppConfig.isSvip()) "SVIP" else "VIP") + "有效期至：" +
                                        
                                        DateFormatter.formatDateAfterDays(
                                            AppConfig.userInfo().vip_expires_time
                                        ),
                                style = TextStyle(fontSize = 12.sp)
                            )
                        }
                    }
                }

                // VIP卡片区域
                // 外层容器：设置边距
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp, top = 20.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // 背景图片（底层）
                    Image(
                        modifier = Modifier
                            .fillMaxWidth(),
                        painter = painterResource(
                            id = if (AppConfig.isSvip()) {
                                // Only SVIP gets its own banner. The card is cropped to the full
                                // width of the padded box, so its height follows the image.
                                R.mipmap.ic_mine_svip_banner
                            } else {
                                // Plain VIP users and non-members share this banner. Only the
                                // overlaid text and the button tell them apart.
                                R.mipmap.ic_mine_banner
                            }
                        ),
                        contentDescription = null,
                        contentScale = ContentScale.Crop
                    )

                    // VIP文本和按钮内容（顶层，叠加文字）
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 64.dp, top = 14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // VIP文本
                        Image(
                            painter = painterResource(
                                id = when {
                                    // Tier checks run from highest to lowest, so isSvip() wins
                                    // even if isVip() is also true. For example, isSvip() false
                                    // and isVip() true gives the up_vip text image.
                                    AppConfig.isSvip() -> R.mipmap.ic_mine_svip_text
                                    // Reached only when isSvip() is false, so this image is the
                                    // upgrade prompt shown to plain VIP users.
                                    AppConfig.isVip() -> R.mipmap.ic_mine_up_vip_text
                                    else -> R.mipmap.ic_mine_vip_text
                                }
                            ),
                            contentDescription = null
                        )

                        // 描述文本
                        Text(
                            modifier = Modifier.padding(top = 6.dp),
                            text = when {
                                // The description strings follow the same SVIP, then VIP, then
                                // default order as the title image above, so title and description
                                // always describe the same tier.
                                AppConfig.isSvip() -> "尊享专属特权"
                                // The spaces between characters are part of the literal and spread
                                // this short phrase out on screen.
                                AppConfig.isVip() -> "享 更 多 专 属 特 权"
                                else -> "生成活码 自定义内容 定制封面"
                            },
                            style = TextStyle(
                                color = colorResource(id = R.color.gray_4c4c4a),
                                fontSize = 11.sp
                            )
                        )
                    }

                    // 按钮（右侧）
                    val interactionSource = remember { MutableInteractionSource() }
                    // The button is anchored to the card's right edge. It uses the remembered
                    // interactionSource with indication = null, so taps give no ripple, and the
                    // same source is kept across recompositions.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 16.dp, top = 14.dp)
                            .then(
                                if (AppConfig.isSvip()) {
                                    // The padding comes before the background in the chain, so the
                                    // 16dp end and 14dp top padding act as an outer margin. The
                                    // gradient, the 12dp rounded shape and the click area cover
                                    // only the inner box around the label.
                                    Modifier.background(
                                        brush = Brush.horizontalGradient(
                                            colors = listOf(
                                                colorResource(id = R.color.pink_F95A8F),
                                                colorResource(id = R.color.blue_747DFC)
                                            )
                                        ),
                                        shape = RoundedCornerShape(12.dp)
                                    )
                                } else {
                                    // Non-SVIP users, VIP or not, get a solid pink button with the
                                    // same 12dp shape, so the button's outline does not change
                                    // between tiers.
                                    Modifier.background(
                                        color = colorResource(id = R.color.pink_FF6663),
                                        shape = RoundedCornerShape(12.dp)
                                    )
                                }
                            )
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = { navigateToVipCenter(navController) }
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The horizontal 14dp and vertical 4dp padding set the button's size
                        // around the label, since the Box has no explicit size.
                        Text(
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
                            text = when {
                                // The label order matches the other tier checks: SVIP is offered
                                // renewal ("立即续费").
                                AppConfig.isSvip() -> "立即续费"
                                // A plain VIP is offered an upgrade ("立即升级"), and everyone else is
                                // offered activation ("立即开通").
                                AppConfig.isVip() -> "立即升级"
                                else -> "立即开通"
                            },
                            style = TextStyle(
                                color = colorResource(id = R.color.white),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W500
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The handlers take the states and the NavController as parameters instead of reading the
     * instance fields, so they work on whatever references the lambdas pass in.
     */
    companion object {
        /**
         * 头像点击：未登录时显示登录弹窗
         */
        private fun onAvatarClick(loginFlag: MutableState<Boolean>, dialogVisible: MutableState<Boolean>) {
            // When already logged in, the tap does nothing; no profile screen or other action is
            // started here.
            if (!loginFlag.value) {
                // Only sets the flag to true. Whoever shows the dialog must set it back to false,
                // or later taps will not change the state.
                dialogVisible.value = true
            }
        }

        /**
         * 昵称点击：未登录时显示登录弹窗
         */
        private fun onNicknameClick(loginFlag: MutableState<Boolean>, dialogVisible: MutableState<Boolean>) {
            // Same rule as the avatar: the nickname tap opens the login dialog only while logged
            // out.
            if (!loginFlag.value) {
                // Writing true when the value is already true changes nothing, so repeated taps
                // while the dialog is open have no extra effect.
                dialogVisible.value = true
            }
        }

        /**
         * 导航到VIP中心
         */
        private fun navigateToVipCenter(navController: NavController) {
            // The route string must match a destination in the NavController's graph.
            // NavController.navigate throws IllegalArgumentException for an unknown route, and
            // each tap pushes another entry onto the back stack.
            navController.navigate("vip_center")
        }
    }
}
