/*
 * Renders one lazy-list item of a history details screen. It always shows a white 76dp rounded
 * card holding a one-row grid of option cells. When the state's qrtype is 7 or 8, it also shows a
 * statistics panel laid over a background image, plus two line images below the card. Sizes flow
 * back through onSizeChanged: the card height goes into measuredHeight, which places the line
 * images, and the background image height goes into bottomHeightDp, which sizes the panel laid
 * over it. The edit icons only set dialog flags that the caller owns and reads.
 */
package com.ellano.qrcodeapp.ui.screens.history

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.model.HistoryDetailsOptionBean
import app.state.HistoryState
import com.ellano.qrcodeapp.R
import com.ellano.qrcodeapp.utils.DpAndPx
import com.ellano.qrcodeapp.viewmodel.HistoryViewModel

/**
 * Holds state shared with the enclosing screen. measuredHeight and bottomHeightDp are written here
 * from layout callbacks and read in later composition or placement. sheetVisible is handed to
 * every grid cell. expiryDialog and remarkDialog are set to true by the edit icons. typeList and
 * defaultList are the two option sets the grid chooses between.
 */
class HistoryDetailsItem(
    private val density: Density,
    private val configuration: Configuration,
    private val measuredHeight: MutableIntState,
    private val typeList: List<HistoryDetailsOptionBean>,
    private val defaultList: List<HistoryDetailsOptionBean>,
    private val viewState: State<HistoryState>,
    private val navController: NavController,
    private val viewModel: HistoryViewModel,
    private val context: Context,
    private val sheetVisible: MutableState<Boolean>,
    private val bottomHeightDp : MutableState<Dp>,
    private val expiryDialog: MutableState<Boolean>,
    private val remarkDialog: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Lets an instance be passed wherever a LazyItemScope content lambda is expected; it just runs
     * Content with the given scope as receiver.
     */
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        itemScope.Content()
    }

    /**
     * Reads qrtype from viewState.value, so any state change recomposes this item. The grid column
     * count, the grid's list and the optional panel all follow the new type together.
     */
    @Composable
    fun LazyItemScope.Content() {
        val mod = Modifier
            .fillMaxWidth()
        val qrtype = viewState.value.makeHistoryDetails.qrtype
        // The outer Box stacks the Column and the two line images. The images come after the
        // Column, so they are drawn above it.
        Box(
            modifier = mod, contentAlignment = Alignment.TopStart
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The card is fixed at 76dp tall, so onHeightMeasured always receives 76dp in
                // pixels at the current density, not a height that depends on the content.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 0.dp)
                        .height(76.dp)
                        .background(colorResource(id = R.color.white), RoundedCornerShape(16.dp))
                        .onSizeChanged { onHeightMeasured(measuredHeight, it) },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The column count equals the size of the list buildHistoryGrid renders, so
                    // all cells fit in a single row. For example, a four-entry list gives four
                    // equal columns. GridCells.Fixed requires a count above zero, so the chosen
                    // list must not be empty.
                    val num: Int = if (qrtype == 7 || qrtype == 8) {
                        typeList.size
                    } else {
                        defaultList.size
                    }
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(num),
                        modifier = Modifier
                            .fillMaxHeight()
                            .wrapContentWidth()
                    ) {
                        // Inside the grid lambda, this is the LazyGridScope, which is passed
                        // explicitly so the companion helper can add items to it.
                        buildHistoryGrid(
                            typeList,
                            defaultList,
                            viewState,
                            navController,
                            viewModel,
                            context,
                            sheetVisible,
                            this
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                // The statistics panel uses the same qrtype 7 or 8 test that selects typeList and
                // shows the line images.
                if (qrtype == 8 || qrtype == 7) {
                    // Two children overlap at top-start here: the background image and a Column
                    // sized to that image's measured height. This is how the texts end up lying
                    // over the artwork.
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                        // Measures the background image and stores its height in dp in
                        // bottomHeightDp, via onBottomBgMeasured.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp)
                                .onSizeChanged { onBottomBgMeasured(density,bottomHeightDp,it) },
                            contentAlignment = Alignment.TopStart
                        ) {

                            // FillWidth scales the image to the available width while keeping its
                            // aspect ratio. As a result, the measured height, and so the panel
                            // height, grows with the screen width.
                            Image(
                                painter = painterResource(id = R.mipmap.ic_make_history_bottom_bg),
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth(),
                                contentScale = ContentScale.FillWidth
                            )
                        }
                        // The height comes from bottomHeightDp. Until the image is measured, it
                        // holds the caller's initial value; after measurement, a recomposition
                        // resizes this Column to match the image. Its two children have weights
                        // 0.323 and 0.575, so they split the whole height in that ratio. For
                        // example, a 300dp panel gives about 108dp for the top row and 192dp for
                        // the lower area.
                        Column(modifier = Modifier.height(bottomHeightDp.value).padding(horizontal = 20.dp)) {
                            // The top row has two equal-weight halves: the scan count taken from
                            // state on the left and a fixed value on the right, separated by a
                            // divider.
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .weight(0.323f), verticalAlignment = Alignment.CenterVertically) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .weight(1.0f), contentAlignment = Alignment.Center
                                ) {
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        // The string template renders num through its toString,
                                        // whatever numeric type the state uses.
                                        Text(
                                            text = "${viewState.value.makeHistoryDetails.num}",
                                            style = TextStyle(
                                                color = colorResource(id = R.color.black_19191B),
                                                fontSize = 18.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        )
                                        Text(
                                            text = "已扫码次数",
                                            modifier = Modifier.padding(top = 2.dp),
                                            style = TextStyle(
                                                color = colorResource(id = R.color.gray_8e8e8f),
                                                fontSize = 12.sp
                                            )
                                        )
                                    }
                                }
                                // This divider has no weight, so it is measured first at 1dp wide,
                                // and the two weighted boxes share the remaining width equally.
                                Spacer(modifier = Modifier
                                    .width(1.dp)
                                    .height(40.dp)
                                    .background(colorResource(id = R.color.gray_72727F)))
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .weight(1.0f), contentAlignment = Alignment.Center
                                ) {
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        // This value is a fixed text; it is not read from state.
                                        Text(
                                            text = "无限",
                                            style = TextStyle(
                                                color = colorResource(id = R.color.black_19191B),
                                                fontSize = 18.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        )
                                        Text(
                                            text = "可扫码次数",
                                            modifier = Modifier.padding(top = 2.dp),
                                            style = TextStyle(
                                                color = colorResource(id = R.color.gray_8e8e8f),
                                                fontSize = 12.sp
                                            )
                                        )
                                    }
                                }

                            }
                            // The lower area holds five label/value rows. Their Column is centred
                            // inside this box, so if the rows are shorter than the area, the spare
                            // space is split above and below them.
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .weight(0.575f), contentAlignment = Alignment.TopStart) {
                                Column(modifier = Modifier.align(Alignment.Center).padding(horizontal = 12.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(text = "生成时间", style = TextStyle(color = colorResource(
                                            id = R.color.black_1d1d1f), fontSize = 12.sp))
                                        // Each value Text has weight 1 so it fills the rest of the
                                        // row after the label. TextAlign.End then pushes the value
                                        // to the right edge.
                                        Text(
                                            text = "${viewState.value.makeHistoryDetails.time}",
                                            modifier = Modifier.weight(1.0f),
                                            style = TextStyle(color = colorResource(
                                                id = R.color.gray_A4A4A5), fontSize = 12.sp),
                                            textAlign = TextAlign.End
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(text = "活码有效期至", style = TextStyle(color = colorResource(
                                            id = R.color.black_1d1d1f), fontSize = 12.sp))
                                        // The pen icon is clickable with no ripple, because
                                        // indication is null. The remembered interaction source
                                        // keeps the same instance across recompositions. A tap
                                        // only sets expiryDialog to true; showing the dialog and
                                        // resetting the flag are left to whoever reads it.
                                        Image(
                                            painter = painterResource(id = R.mipmap.ic_record_edit_pen),
                                            contentDescription = null,
                                            modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 6.dp).clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null
                                            ) {onExpiryEditClick(expiryDialog)}
                                        )
                                        // The value shown next to the expiry label is expiry_time,
                                        // rendered through a string template.
                                        Text(
                                            text = "${viewState.value.makeHistoryDetails.expiry_time}",
                                            modifier = Modifier.weight(1.0f),
                                            style = TextStyle(color = colorResource(
                                                id = R.color.gray_A4A4A5), fontSize = 12.sp),
                                            textAlign = TextAlign.End
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(text = "上次更新", style = TextStyle(color = colorResource(
                                            id = R.color.black_1d1d1f), fontSize = 12.sp))
                                        Text(
                                            text = "${viewState.value.makeHistoryDetails.update_time}",
                                            modifier = Modifier.weight(1.0f),
                                            style = TextStyle(color = colorResource(
                                                id = R.color.gray_A4A4A5), fontSize = 12.sp),
                                            textAlign = TextAlign.End
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(text = "最近一次扫码", style = TextStyle(color = colorResource(
                                            id = R.color.black_1d1d1f), fontSize = 12.sp))
                                        Text(
                                            text = "${viewState.value.makeHistoryDetails.scan_time}",
                                            modifier = Modifier.weight(1.0f),
                                            style = TextStyle(color = colorResource(
                                                id = R.color.gray_A4A4A5), fontSize = 12.sp),
                                            textAlign = TextAlign.End
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(text = "备注", style = TextStyle(color = colorResource(
                                            id = R.color.black_1d1d1f), fontSize = 12.sp))
                                        // Handles taps the same way as the expiry icon, but sets
                                        // remarkDialog instead.
                                        Image(
                                            painter = painterResource(id = R.mipmap.ic_record_edit_pen),
                                            contentDescription = null,
                                            modifier = Modifier.align(Alignment.CenterVertically).padding(horizontal = 6.dp).clickable(
                                                interactionSource = remember { MutableInteractionSource() },
                                                indication = null
                                            ) {onRemarkEditClick(remarkDialog)}
                                        )
                                        // The remark row displays the title field of the details.
                                        Text(
                                            text = "${viewState.value.makeHistoryDetails.title}",
                                            modifier = Modifier.weight(1.0f),
                                            style = TextStyle(color = colorResource(
                                                id = R.color.gray_A4A4A5), fontSize = 12.sp),
                                            textAlign = TextAlign.End
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The line images are siblings of the Column inside the outer Box, so both start at
            // its top-start corner and are moved only by their offsets.
            if (qrtype == 8 || qrtype == 7) {
                // The offset lambda runs during placement. Reading measuredHeight there
                // repositions the image when the card size changes, without a recomposition.
                // Inside the lambda, this is the Density receiver, which is passed on to the
                // helper.
                Image(painter = painterResource(id = R.mipmap.ic_make_history_line),
                    contentDescription = null,
                    modifier = Modifier.offset {
                        leftLineOffset(
                            measuredHeight,
                            this
                        )
                    }
                )
                // Takes the screen width in dp from the configuration, passes it through
                // DpAndPx.dpToPx and truncates it to Int. rightLineOffset then uses it as an x
                // coordinate in pixels.
                val screenWidthPx = DpAndPx.dpToPx(density,configuration.screenWidthDp.dp).toInt()
                Image(painter = painterResource(id = R.mipmap.ic_make_history_line),
                    contentDescription = null,
                    modifier = Modifier.offset {
                        rightLineOffset(
                            screenWidthPx,
                            measuredHeight,
                            this
                        )
                    }
                )
            }
        }
    }

    /**
     * Stateless helpers: every piece of state they touch is passed in as a parameter by Content or
     * by a layout callback.
     */
    companion object {
        /**
         * Called from the card's onSizeChanged; it stores the card height in pixels for the two
         * line offsets to read.
         */
        fun onHeightMeasured(measuredHeight: MutableIntState, size: IntSize) {
            setIntStateValue(measuredHeight,size.height)
        }

        /**
         * Repeats the qrtype test from Content, so the number of items added here matches the
         * column count set there. Each item builds a HistoryDetailsItemContent over the chosen
         * list and calls its DetailsItem with the grid item scope.
         */
        fun buildHistoryGrid(
            typeList: List<HistoryDetailsOptionBean>,
            defaultList: List<HistoryDetailsOptionBean>,
            viewState: State<HistoryState>,
            navController: NavController,
            viewModel: HistoryViewModel,
            context: Context,
            sheetVisible: MutableState<Boolean>,
            scope: LazyGridScope
        ) {
            val list:List<HistoryDetailsOptionBean>
            val qrtype = viewState.value.makeHistoryDetails.qrtype
            list = if (qrtype == 7 || qrtype == 8) {
                typeList
            } else {
                defaultList
            }
            // Adds one item per list entry. Inside itemContent, it is the item index, which runs
            // from 0 until list.size.
            scope.items(
                count = list.size,
                itemContent = {
                    HistoryDetailsItemContent(list,viewState,navController,viewModel,context,sheetVisible).DetailsItem(this,it)
                }
            )
        }

        /**
         * IntOffset is in pixels. The left line sits at a fixed x of 160 px, and 30 px above the
         * bottom of the card, since the card starts at y 0. For example, a measured height of 228
         * px gives IntOffset(160, 198). Before the first measurement, y is based on the state's
         * initial value.
         */
        fun leftLineOffset(measuredHeight: MutableIntState,density: Density):IntOffset{
            val tempHeight = getIntStateValue(measuredHeight)
            val x : Int = 160
            val y : Int = tempHeight - 30
            return with(density) {
                IntOffset(x, y)
            }
        }
        /**
         * Mirrors leftLineOffset from the right edge. x is 160 px short of screenWidth, so a 1080
         * px width gives x 920. y is the same card height minus 30.
         */
        fun rightLineOffset(screenWidth: Int,measuredHeight: MutableIntState,density: Density):IntOffset{
            val tempHeight = getIntStateValue(measuredHeight)
            val x : Int = screenWidth - 160
            val y = tempHeight - 30
            return with(density) {
                IntOffset(x, y)
            }
        }

        /**
         * Converts the image's pixel height to a Float with DpAndPx.pxToDp and stores it as dp.
         * Writing this state inside onSizeChanged triggers a recomposition, after which the
         * overlaid Column has the image's height.
         */
        fun onBottomBgMeasured(density: Density,bottomHeightDp : MutableState<Dp>, size: IntSize) {
            val h = DpAndPx.pxToDp(density,size.height)
            setDpValueState(bottomHeightDp,h)
        }
        /**
         * Only raises the expiry flag; the dialog itself is shown by whatever observes
         * expiryDialog.
         */
        fun onExpiryEditClick(expiryDialog: MutableState<Boolean>) {
            setTemplateDialogVisible(expiryDialog,true)
        }
        /**
         * Only raises the remark flag; the dialog itself is shown by whatever observes
         * remarkDialog.
         */
        fun onRemarkEditClick(remarkDialog: MutableState<Boolean>) {
            setRenameDialogVisible(remarkDialog,true)
        }

    }
}

/**
 * Writes through intValue, so both compositions and offset lambdas that read the state see the new
 * height.
 */
private fun setIntStateValue(state: MutableIntState, value: Int) {
    state.intValue = value
}

private fun getIntStateValue(state: MutableIntState): Int = state.intValue

/**
 * Wraps the Float with .dp, so value must already be in dp units, as onBottomBgMeasured supplies
 * after pxToDp.
 */
private fun setDpValueState(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

/**
 * Assigns the flag directly; the expiry edit icon calls this with true.
 */
private fun setTemplateDialogVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

/**
 * Assigns the flag directly; the remark edit icon calls this with true.
 */
private fun setRenameDialogVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}
