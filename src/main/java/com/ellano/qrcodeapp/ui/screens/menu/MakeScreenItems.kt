/*
 * Draws three kinds of cell: a coloured option tile, a hot-template cell, and TemplateCard, which
 * the hot-template cell and other template lists are built on. TemplateCard only draws a picture
 * over a one-line name and reports a tap, so each caller decides what a tap does. The option tile
 * gets its tap handler from the tile's index. The hot-template cell writes the template's id and
 * full name into the current back-stack entry's saved state, then navigates to the details route.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.model.TemplateBean
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ellano.qrcodeapp.R
import model.MakeOptionBean as MakeOption

/**
 * One make tile: title, subtitle and icon on the option's colour; a tap opens the tile's page.
 */
@Composable
fun MakeScreenMakeOptionItem(option: MakeOption, navController: NavController, index: Int) {
    // Modifier order sets the look. The first padding is a margin outside the rounded clip, and
    // the background and tap area fill the clipped shape. The last 12dp padding sits inside that
    // shape, so taps on it still count.
    Row(
        modifier = Modifier
            .padding(horizontal = 8.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(colorResource(id = option.color))
            .clickable(onClick = MakeScreenNavigateAction(index, navController))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the two texts all the width the 40dp icon leaves, which keeps the icon at
        // the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(option.title, color = colorResource(id = R.color.black_333335), fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(option.content, color = colorResource(id = R.color.gray_999999), fontSize = 11.sp)
        }
        Image(painter = painterResource(id = option.item), contentDescription = null, modifier = Modifier.size(40.dp))
    }
}

/**
 * One hot template: its picture and name (at most [length] characters); a tap opens its details.
 */
@Composable
fun MakeScreenMakeHotTemplateItem(length: Int, bean: TemplateBean, navController: NavController) {
    // take caps the label: with length 4, the name "Birthday" shows as "Birt", and a shorter name
    // stays whole. A negative length throws, and the card's one-line ellipsis still applies to
    // what is left.
    TemplateCard(bean, bean.t_name.take(length), Modifier.padding(horizontal = 4.dp)) {
        // Set on the entry beneath the details page, which reads them from its previous entry.
        navController.currentBackStackEntry?.savedStateHandle?.set("template_details_id", bean.tid)
        // The title key gets the full name, not the shortened label shown on the card.
        navController.currentBackStackEntry?.savedStateHandle?.set("template_title", bean.t_name)
        // Navigating comes last because afterwards currentBackStackEntry is the details entry, so
        // values set after this would land on the wrong entry.
        navController.navigate("template_details")
    }
}

/**
 * A template's card: its picture over [name]; the home screen's and the scan-beautify page's
 * template lists both show it.
 */
@Composable
fun TemplateCard(bean: TemplateBean, name: String, modifier: Modifier, onClick: () -> Unit) {
    // The caller's modifier comes first, so any padding it carries stays outside the tap area.
    Card(modifier = modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(modifier = Modifier.background(Color.White)) {
            // FillWidth scales the picture to the card's width and keeps its aspect ratio, so card
            // heights follow the pictures. The placeholder shows while loading, and the error
            // picture shows if loading fails.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current).data(bean.t_url).crossfade(true).build(),
                placeholder = painterResource(id = R.mipmap.ic_image_loading),
                error = painterResource(id = R.mipmap.ic_image_failed),
                contentScale = ContentScale.FillWidth,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth()
            )
            Text(
                text = name,
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                color = colorResource(id = R.color.black_202020),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
