/*
 * Draws the white, rounded, shadowed card that holds the menu's option rows as one item of a lazy
 * list. It passes all four constructor values on to MineOptionsContent, which builds the rows
 * inside the card's column.
 */
package com.ellano.qrcodeapp.ui.screens.menu

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.state.MineViewState
import com.ellano.qrcodeapp.viewmodel.MineViewModel

class MineOptionsCard(
    private val state: State<MineViewState>,
    private val model: MineViewModel,
    private val context: Context,
    private val controller: NavController
) {
    /**
     * As an extension on LazyItemScope, this can only be called from inside a lazy list item.
     */
    @Composable
    fun LazyItemScope.content() {
        // Padding comes before shadow, so the shadow outlines the inset card rather than the outer
        // margin. The shadow's shape matches the card's 8 dp corners.
        Card(
            Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 16.dp, end = 20.dp)
                .shadow(
                    elevation = 4.dp,
                    shape = RoundedCornerShape(size = 8.dp),
                    ambientColor = Color(0xFFC4AA89),
                    spotColor = Color(0xFFC4AA89)
                ),
            RoundedCornerShape(size = 8.dp),
            CardDefaults.cardColors(containerColor = Color.White)
        ) {
            with(MineOptionsContent(state, model, context, controller)) { content() }
        }
    }
}
