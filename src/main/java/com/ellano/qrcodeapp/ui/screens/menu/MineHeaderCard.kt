package com.ellano.qrcodeapp.ui.screens.menu

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

/**
 * Card wrapper for the header row of the menu list; the NavController is only passed through to
 * MineScreenShortcuts.
 */
class MineHeaderCard(private val controller: NavController) {
    @Composable
    fun LazyItemScope.content() {
        // The shadow is drawn with the same 8dp rounded shape as the card, so its outline matches
        // the card corners.
        Card(
            Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 12.dp, end = 20.dp)
                .shadow(
                    elevation = 4.dp,
                    shape = RoundedCornerShape(size = 8.dp),
                    ambientColor = Color(0xFFC4AA89),
                    spotColor = Color(0xFFC4AA89)
                ),
            RoundedCornerShape(size = 8.dp),
            CardDefaults.cardColors(containerColor = Color.White)
        ) {
            // The shortcuts row is a function of the card's ColumnScope, so the scope is passed in.
            MineScreenShortcuts(controller)(this)
        }
    }
}
