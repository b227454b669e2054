/*
 * Names which element a touch gesture currently moves, if any.
 */
package com.ellano.qrcodeapp.ui.screens.barcode.view

import androidx.compose.runtime.Immutable

@Immutable
enum class DragTarget {
  NONE,
  TEXT,
  BAR_CODE,
}
