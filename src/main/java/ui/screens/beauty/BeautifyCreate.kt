/*
 * Shows a screen whose only content is a header titled "美化生成", with a back action that leaves the
 * screen.
 */
package ui.screens.beauty

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.ellano.qrcodeapp.ui.components.BaseHeader
import com.ellano.qrcodeapp.viewmodel.MakeViewModel

@Composable
fun BeautifyCreate(navController: NavController, model:MakeViewModel = viewModel()) {
    // Padding comes before background in the modifier chain, so the white fills only the area
    // inside the 8dp inset.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(8.dp).background(Color.White),
        content = {
            item {
                BaseHeader(title = "美化生成"){
                    // Pops the current destination off the back stack, returning to the previous
                    // screen.
                    navController.popBackStack()
                }
            }
        }
    )
}
