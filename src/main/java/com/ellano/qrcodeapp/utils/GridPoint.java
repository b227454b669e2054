/*
 * Holds one grid cell: a fixed column (x) and row (y), plus a selected flag that ArtQrcodeRenderer
 * sets when a shape claims the cell. equals is not overridden, so lookups match only the same
 * object.
 */
package com.ellano.qrcodeapp.utils;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * 二维码网格中的一个点，col 为横坐标，row 为纵坐标
 */
@StabilityInferred(parameters = 0)
public final class GridPoint {

    public boolean selected;

    public final int col;
    public final int row;

    public GridPoint(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public final int getCol() {
        return col;
    }

    public final int getRow() {
        return row;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static final int STABILITY = 8;
}
